/*
 * Modal dialog that reads the saved Stats and shows them in a scrolling table: outcome counts,
 * games per level with shares of the total, and cells filled plus total play time. build lays
 * everything out from a freshly loaded Stats each time it runs, so it shows the values stored at
 * that moment, and the close button only hides the dialog. ThreeColumnRow and TwoColumnRow draw
 * the individual label/value rows on a shared translucent background.
 */
package app.game;

import app.ui.ModalDialog;
import app.common.util.StringUtils;
import app.calendar.Board;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class StatsDialog extends ModalDialog {

    GameContext game;

    public StatsDialog( GameContext context )
    {
        super( context.translate( "window_stats_title" ), context.getSkin(), "dialog" );
        game = context;
    }

    @Override
    public SizeBounds computeBounds( Stage stage )
    {
        // At least 160 by 160, at most 99% of each stage side, which leaves a slight frame.
        return new SizeBounds( 160, 160, stage.getWidth() * .99f, stage.getHeight() * .99f );
    }

    @Override
    public void build( Stage stage )
    {
        float w = stage.getWidth();
        int wWin = Math.round(  w > stage.getHeight() ? w * .80f : w * .92f );
        // The base spacing is half the game margin; the top gets five times this, which leaves
        // room for the dialog title.
        float pad = game.margin * .5f;
        pad( pad  );
        padTop( pad * 5f );
        Skin skin = getSkin();
        // tZone fills all free space in the first row, and the close button sits in a second row
        // below it.
        Table tZone = new Table( skin );
        add( tZone ).expand().fill();
        row();

        Table buttons = new Table( skin );
        add( buttons );

        // The trophy is four base sizes square and scaled to fit without distortion.
        float trophySize = game.baseSize * 4;
        Table trophyTable=new Table();
        Image img = new Image( game.getAssetLoader().getControlsRegion( "trophy3") );
        img.setScaling( Scaling.fit );
        trophyTable.add( img ).size( trophySize,trophySize ).pad( pad/2 ).padBottom( pad );

        float quarterPad = pad / 4;
        Pixmap pixmap = new Pixmap( 1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor( Color.WHITE );
        pixmap.fill() ;
        pixmap.dispose();

        // A 1x1 texture filled with bgColor is stretched by SpriteDrawable to shade every row; its
        // pixels are uploaded when the Texture is created, so the pixmap can be disposed right
        // after.
        Pixmap pixmap2 = new Pixmap( 1, 1, Pixmap.Format.RGBA8888);
        Color bgColor = new Color( 0x20202040 );
        pixmap2.setColor( bgColor );
        pixmap2.fill();

        SpriteDrawable rowBackground = new SpriteDrawable( new Sprite( new Texture(  pixmap2  ) ) );
        pixmap2.dispose();

        // The return code of load is ignored: any failure leaves every counter at zero, so the
        // dialog then shows zeros.
        Stats stats = new Stats( game);
        stats.load();

        Table tLists = new Table( skin );
        tLists.add( trophyTable );
        tLists.row().pad( pad/ 2);
        // Every row uses this width, 26 base sizes, so the columns line up across sections.
        float wTot = game.baseSize * 26;
        Label lTitleText1 = new Label( game.translate( "stats_tit1" ), skin, "label_outline" );
        lTitleText1.setFontScale( 0.75f );
        lTitleText1.pack();
        tLists.add( lTitleText1 ).pad( pad/ 4 ).row();
        int totalGames = stats.totalGames();
        // i 0..3 map to wins, draws, losses and the total, with labels stats_mode1..4; the share
        // column stays empty here.
        for( int i = 0; i < 4; i++ ) {
            int num = i == 0 ? stats.wins : i == 1 ? stats.draws :
                i == 2 ? stats.losses : totalGames;
            String modeLabel = game.translate( "stats_mode" + ( i + 1 ) );
            String modeCount = formatStat( num );
            String modePercent ="";
            ThreeColumnRow row = new ThreeColumnRow( skin );
            row.populate( wTot,modeLabel, modeCount, modePercent, rowBackground, false );
            tLists.row().row();
            tLists.add( row ).width( wTot ).padLeft( quarterPad ).padRight(quarterPad ).padTop( pad );
        }
        tLists.row();

        Label lTitleText2= new Label( game.translate( "stats_tit2" ), skin, "label_outline" );
        lTitleText2.setFontScale( .75f );
        lTitleText2.pack();
        tLists.add( lTitleText2 ).pad( quarterPad ).padTop( pad).row();


        // the extra last iteration shows the overall total
        for( int i = 0; i < stats.gamesPerLevel.length+1; i++ ) {
            // Levels with no games are skipped, but the extra iteration (i == 9) always shows,
            // even when no games were played.
            int num = i < stats.gamesPerLevel.length ?   stats.gamesPerLevel[ i ] : totalGames;
            if( num == 0 && i < stats.gamesPerLevel.length )
                continue;
            // The level key is "level" plus the index, e.g. level3 for difficulty 3.
            String levelLabel = game.translate( "stats_label_level" ) + " : " + game.translate( "level" + ( i ) );

            String amount= formatStat( num );
           // The level's share of totalGames, greyed with libGDX color markup.
           String share= formatShare( num, totalGames );

            // The total row replaces the label and amount and drops the share, which would only
            // compare the total with itself.
            if( i == stats.gamesPerLevel.length )
            {
                share = "";
                amount= formatStat( totalGames );
                levelLabel = game.translate( "stats_total" );
            }

            ThreeColumnRow row = new ThreeColumnRow( skin );
            row.populate( wTot, levelLabel, amount, share, rowBackground, false );

            tLists.row().row();
            tLists.add( row ).width( wTot ).padLeft( quarterPad ).padRight( quarterPad ).padTop( pad );
        }


        tLists.row();

        Label lTitleText3 = new Label( game.translate( "stats_tit3" ), skin, "label_outline" );
        lTitleText3.setFontScale( .75f );
        lTitleText3.pack();
        tLists.add( lTitleText3 ).pad( quarterPad ).padTop( pad ).row();




        TwoColumnRow row1 = new TwoColumnRow( skin );

        String statLabel = game.translate( "stats_label_cells" );
        String statValue = formatStat( stats.cellsFilled );
        row1.populate( wTot, statLabel, statValue,  rowBackground, false );
        tLists.row().row();
        tLists.add( row1 ).width( wTot ).padLeft( quarterPad ).padRight( quarterPad ).padTop( pad );

        TwoColumnRow row2 = new TwoColumnRow( skin );
        statLabel = game.translate( "stats_label_time" );
        // Board here is the imported app.calendar.Board, which shadows this package's Board;
        // formatDuration turns the summed seconds into text using the "hms" pattern.
        statValue = Board.formatDuration( stats.totalTime(), "hms" );
        row2.populate( wTot, statLabel, statValue,  rowBackground, false );
        tLists.row().row();
        tLists.add( row2 ).width( wTot ).padLeft( quarterPad ).padRight( quarterPad ).padTop( pad );


        tLists.row();

        ScrollPane scrollPane = new ScrollPane( tLists, skin ,"scrollpane_transparent" );
        // Horizontal scrolling is off and vertical scrolling stays on, so long lists scroll down
        // within a fixed width.
        scrollPane.setScrollingDisabled( true, false );
        tZone.add( scrollPane );

        TextButton bClose = new TextButton( game.translate( "but_label_close" ), skin, "button_big" );
        bClose.addListener( new ClickListener() {

            @Override
            public void clicked( InputEvent event, float x, float y ) {

                hide();
            }

        } );

        // The close button is enlarged to 1.5 times its preferred width and 1.3 times its
        // preferred height.
        buttons.add( bClose ).size( bClose.getWidth() * 1.5f, bClose.getHeight()  * 1.3f ).padTop( pad );
    }

    String formatStat( int stat ) {
        return StringUtils.formatInt( stat );
    }

    /**
     * Returns an empty string when part or amount is zero; otherwise it passes amount, then part,
     * to StringUtils.formatShare. The [#AAAAAA] and [] tags color the text only when the font has
     * markup enabled.
     */
    String formatShare( int part, int amount ) {
        String msg = "";
        if( part != 0 && amount != 0 )
            msg = "[#AAAAAA]" + "(" + StringUtils.formatShare( amount, part,0, true)  + ")[]";
        return msg;
    }

    /**
     * One shaded row of label, amount and share at 45%, 30% and 20% of w. The label always uses
     * label_small, while titleRow picks label_small over label_tiny for the other two columns;
     * null texts show as empty labels.
     */
    public class ThreeColumnRow extends Table {

        Skin skin;

        public ThreeColumnRow( Skin skin ) {
            super( skin );
            this.skin = skin;
        }

        public void populate( float w ,  String label, String amount, String share,
                       Drawable bkg, boolean titleRow ) {

            if( bkg != null )
                setBackground( bkg );
            // Inner padding is w/50 quartered, that is w/200; for w = 260 it is 1.3.
            float pad = w / 50;

            String styleValue = titleRow ? "label_small" : "label_tiny";


            Label lLabel = new Label( label == null ? "" : label, skin,  "label_small" );
            lLabel.setColor( Color.WHITE );
            lLabel.setAlignment( Align.left );
            add( lLabel ).width( w * .45f);

            Label lAmount = new Label( amount == null ? "" : amount, skin, styleValue );

            lAmount.setColor( Color.WHITE );
            lAmount.setAlignment( Align.right );
            add( lAmount ).width( w * .3f );

            Label lShare = new Label(  share  == null ? "" : share, skin, styleValue );
            lShare.setColor( Color.WHITE );
            lShare.setAlignment( Align.center );
            add( lShare ).width( w * .2f );

            pad( pad / 4 );
        }

    }
    /**
     * Label and centered value at 55% and 40% of w, with the same null and titleRow handling as
     * ThreeColumnRow.
     */
    public class TwoColumnRow extends Table {

        Skin skin;

        public TwoColumnRow( Skin skin ) {
            super( skin );
            this.skin = skin;
        }

        public void populate( float w,  String label, String amount,
                       Drawable bkg, boolean titleRow ) {

            if( bkg != null )
                setBackground( bkg );
            // Padding is w/20 quartered, that is w/80; for w = 260 it is 3.25.
            float pad = w / 20;

            String styleValue = titleRow ? "label_small" : "label_tiny";


            Label lLabel = new Label( label == null ? "" : label, skin,  "label_small" );
            lLabel.setColor( Color.WHITE );
            lLabel.setAlignment( Align.left );
            add( lLabel ).width( w * .55f );

            Label lAmount = new Label( amount == null ? "" : amount, skin, styleValue );

            lAmount.setColor( Color.WHITE );
            lAmount.setAlignment( Align.center );
            add( lAmount ).width( w * .4f );

            pad( pad / 4 );
        }

    }

}
