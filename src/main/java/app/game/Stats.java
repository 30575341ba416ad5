/*
 * Keeps lifetime game counters, plus game counts and seconds per level, stored as one encoded
 * pipe-separated string under the "stats" preference. load resets the counters and then reads that
 * string, save writes all fields back as version 2 and flushes, and recordGame ties them together:
 * it loads, updates for one finished game, and saves. Both per-level arrays always have 9 slots.
 */
package app.game;

import app.common.util.StringUtils;
import com.badlogic.gdx.Preferences;

public class Stats {

    public int wins;
    public int draws;
    public int losses;

    public int cellsFilled;

    /**
     * Indexed by difficulty level 0..8; timePerLevel holds seconds for the same levels.
     */
    public int gamesPerLevel[];
    public int timePerLevel[];


    private final GameContext game;

    public Stats( GameContext context )
    {
        // reset uses no preferences, so it can run before game is assigned.
        reset();
        game = context;
    }

    private void reset()
    {
        int nbLevels=9;
        this.wins =0;
        this.draws =0;
        this.losses =0;
        this.cellsFilled =0;
        gamesPerLevel=new int[nbLevels];
        timePerLevel=new int[nbLevels];
    }

    public int load()
    {
        // Because reset runs first, every failing return below leaves all counters at zero, and a
        // missing or empty key returns 0 with zeros.
        reset();
        Preferences prefs = game.getPrefs();
        String s = prefs.getString( "stats", ""  );
        if( !StringUtils.isEmpty( s ) ) {
            s = StringUtils.decodeStats( s );
            if( s==null)
                return -99;

            String[] parts = StringUtils.split( s, '|',23 );
            if (parts != null)
            {
                try {


                    int mypos = 0;
                    // Version 2 layout: version, wins, draws, losses, cellsFilled, then 9 game
                    // counts and 9 times, 23 fields in all.
                    int version = Integer.parseInt( parts[ mypos++ ] );
                    if (version != 2 && version != 1)
                        return -1;

                    // Version 1 has no losses field and only 7 levels, which land in slots 1..7;
                    // slots 0 and 8 stay zero.
                    boolean oldLoad = version == 1; // 7 levels

                    this.wins = Integer.parseInt( parts[ mypos++ ] );
                    this.draws = Integer.parseInt( parts[ mypos++ ] );
                    if (!oldLoad)
                        this.losses = Integer.parseInt( parts[ mypos++ ] );
                    this.cellsFilled = Integer.parseInt( parts[ mypos++ ] );
                    if (oldLoad) {
                        for (int i = 0; i < 7; i++)
                            gamesPerLevel[i + 1] = Integer.parseInt( parts[ mypos++ ] );
                        for (int i = 0; i < 7; i++)
                            timePerLevel[i + 1] = Integer.parseInt( parts[ mypos++ ] );
                    } else {
                        for (int i = 0; i < 9; i++)
                            gamesPerLevel[i] = Integer.parseInt( parts[ mypos++ ] );
                        for (int i = 0; i < 9; i++)
                            timePerLevel[i] = Integer.parseInt( parts[ mypos++ ] );
                    }
                }
               catch (Exception e)
               {
                   // A missing field or a non-number aborts the whole load, so reset discards any
                   // values already read.
                   reset();
                   return -2;
               }
             }
        }

        return 0;
    }


    public void save()
    {
        StringBuilder str = new StringBuilder(  );
        // Must match the version 2 layout that load reads; every field, including the last, is
        // followed by '|'.
        int version=2;
        str.append( version ).append( '|' );
        str.append( this.wins ).append( '|' );
        str.append( this.draws ).append( '|' );
        str.append( this.losses ).append( '|' );
        str.append( this.cellsFilled ).append( '|' );
        for (int i = 0; i < gamesPerLevel.length; i++)
            str.append( gamesPerLevel[ i ] ).append( '|' );
        for (int i = 0; i < timePerLevel.length; i++)
            str.append( timePerLevel[ i ] ).append( '|' );
        String s = str.toString();
        s= StringUtils.encodeStats( s );
        Preferences prefs = game.getPrefs();
        prefs.putString( "stats", s );
        prefs.flush();
    }

    public int totalGames() {
        return wins + draws +losses;
    }

    public int totalTime() {
        int sum=0;
        for ( int i=0;i<timePerLevel.length;i++)
            sum+=timePerLevel[i];
        return sum;
    }

    /**
     * Does nothing when state or its board is null, or when the mode is 4. Always returns 0.
     */
    public static int recordGame(GameContext game, GameState state )
    {

      if (state!=null && state.board!=null)
      {
          if( state.mode == 4 )
              return  0;

         Stats stats =new Stats( game );
          int result= stats.load();
         // Any load failure starts from zero counters, so the save below overwrites a corrupt or
         // unknown store.
         if (result!=0)
             stats.reset();
         switch ( state.mode )
         {
             // In mode 2, difficulty 0 counts as a loss and any other difficulty as a win; mode 3
             // counts a draw. Other modes change no outcome counter but still count toward the
             // level and time.
             case 2:
                 if (state.difficulty==0)
                     stats.losses++;
                 else
                     stats.wins++;
                 break;
             case 3:
                 stats.draws++;
                 break;
         }
         int level=state.difficulty;

         // Out-of-range levels are filed under level 0 so the array index stays valid.
         if (level<0 || level>= 9)
             level=0;
         stats.gamesPerLevel[level]++;
         stats.timePerLevel[level]+= Math.round( state.getElapsedSeconds() );
         // Adds the cells that were not given at the start, e.g. 81 - 30 given = 51 on a 9x9
         // board.
         stats.cellsFilled+= state.board.size* state.board.size- state.board.countGiven();
         stats.save();
         game.getPlatformValue( 7 );
         game.getPlatformValue( 7 );
         game.getPlatformValue( 7 );
      }
      return 0;
    }
}
