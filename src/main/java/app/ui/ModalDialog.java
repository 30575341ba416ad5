/*
 * Gives scene2d Window a shared show and hide cycle for dialogs. showOn rebuilds content and
 * listeners through setupListeners and saves whichever actors held keyboard and scroll focus
 * outside the dialog. It then packs the window, clamps its size to computeBounds, adds a close
 * button, places itself on the stage and takes both focuses. hide removes the listeners, gives
 * saved focus back if the dialog still holds it, and removes the window at once or after an
 * action, during which blockingListener swallows touches. setStage attaches focusListener while
 * the dialog is on a stage.
 */
package app.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;

/**
 * Base for modal windows. Subclasses fill the content in build, which runs on every showOn before
 * sizing, on a window emptied of an earlier show's content (the title stays). Back/Escape and
 * touches outside the window close it when closeable. Keyboard and scroll focus are held inside
 * while it is the topmost actor and are handed back on hide.
 */
public abstract class ModalDialog extends Window {

    public ModalDialog(String title, Skin skin, String styleName) {
        // The window style is looked up by name in the skin. The skin is also kept for the close
        // button that showOn creates.
        super(title, skin.get(styleName, Window.WindowStyle.class));
        setSkin(skin);
        this.skin = skin;
    }

    /**
     * New focus and input listener objects are created on every show, replacing the ones from an
     * earlier show.
     */
    private void setupListeners(Stage stage) {
        setModal(true);
        clearChildren();
        addActor(getTitleTable());
        build(stage);

        focusListener = new FocusListener() {
            private void focusChanged(FocusEvent event) {
                Stage stage = getStage();
                // The guard applies only while this dialog is the root's last child, that is,
                // drawn on top. A dialog shown above it lets focus move freely.
                if (stage != null && stage.getRoot().getChildren().size > 0 && stage.getRoot().getChildren().peek() == ModalDialog.this) {
                    Actor newFocusedActor = event.getRelatedActor();
                    // Losing focus is blocked unless focus goes to null, to an actor inside the
                    // dialog, or back to the actor saved at show time.
                    if (newFocusedActor != null && !newFocusedActor.isDescendantOf(ModalDialog.this) && !newFocusedActor.equals(savedKeyboardFocus) && !newFocusedActor.equals(savedScrollFocus))
                        event.cancel();
                }
            }

            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }

            public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }
        };
        // closeable is copied here, so the listener keeps the value it had when the dialog was
        // shown.
        final boolean closeableLocal = closeable;
        inputListener = new InputListener() {
            public boolean keyUp(InputEvent event, int keycode) {
                if (event.getKeyCode() == com.badlogic.gdx.Input.Keys.BACK || event.getKeyCode() == com.badlogic.gdx.Input.Keys.ESCAPE) {
                    if (closeableLocal)
                        ModalDialog.this.hide();
                    event.cancel();
                    return true;
                }
                return false;
            }
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are local to the dialog, so x = -5 or y above getHeight() is a touch
                // outside it. The event is cancelled even when the dialog is not closeable, so the
                // touch does not reach actors behind it.
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                    if (closeableLocal)
                        ModalDialog.this.hide();
                    event.cancel();
                    return true;
                }
                return false;
            }
        };

    }

    public static class SizeBounds {
        float minWidth = 0.0F;
        float minHeight = 0.0F;
        float maxWidth = 0.0F;
        float maxHeight = 0.0F;

        public SizeBounds(float minWidth, float minHeight, float maxWidth, float maxHeight) {
            this.minWidth = minWidth;
            this.minHeight = minHeight;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    public SizeBounds computeBounds(Stage stage) {
        // On a 1000x600 stage this allows sizes from 160x160 up to 950x570.
        return new SizeBounds(160.0F, 160.0F, stage.getWidth() * 0.95F, stage.getHeight() * 0.95F);
    }

    /**
     * If this is called before a show, setupListeners still installs an input listener. Because
     * closeable is then false, that listener only swallows Back/Escape and outside touches, and
     * showOn adds no X button.
     */
    public ModalDialog disableOutsideClose() {
        this.closeable = false;
        if (this.inputListener != null) {
            removeListener(this.inputListener);
            this.inputListener = null;
        }
        return this;
    }

    public ModalDialog showCentered(Stage stage) {
        showOn(stage, Actions.sequence(Actions.alpha(0.0F),
                Actions.fadeIn(0.4F, Interpolation.fade)));
        // Centering is done after showOn, because the final size is only known after pack and the
        // clamp. A 500-wide dialog on an 800-wide stage lands at x = 150.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2.0F),
                Math.round((stage.getHeight() - getHeight()) / 2.0F));
        return this;
    }

    public ModalDialog showOn(Stage stage, Action action) {
        if (stage == null) return this;

        setupListeners(stage);
        // Clearing actions cancels a fade-out still running from an earlier hide, and the blocking
        // capture listener is removed with it.
        clearActions();
        removeCaptureListener(blockingListener);
        if (this.inputListener != null)
            addListener(this.inputListener);
        this.savedKeyboardFocus = null;
        Actor actor = stage.getKeyboardFocus();
        // Focus is saved only if it lies outside the dialog, so hide never hands focus back to the
        // dialog's own children.
        if (actor != null && !actor.isDescendantOf(this)) this.savedKeyboardFocus = actor;
        this.savedScrollFocus = null;
        actor = stage.getScrollFocus();
        if (actor != null && !actor.isDescendantOf(this))this.savedScrollFocus = actor;
        // pack sets the preferred size, which is then clamped. A preferred width of 100 becomes
        // 160, and 1200 on a 1000-wide stage becomes 950.
        pack();
        SizeBounds bounds = computeBounds(stage);
        if (bounds != null) {
            float width = getWidth();
            float height = getHeight();
            if (width < bounds.minWidth) {
                setWidth(bounds.minWidth);
            } else if (width > bounds.maxWidth) {
                setWidth(bounds.maxWidth);
            }
            if (height < bounds.minHeight) {
                setHeight(bounds.minHeight);
            } else if (height > bounds.maxHeight) {
                setHeight(bounds.maxHeight);
            }
        }
        Group titleTable = getTitleTable();
        Label titleLabel = getTitleLabel();
        // The button from an earlier show is removed so that repeated shows do not stack close
        // buttons.
        if (closeButton != null) closeButton.remove();
        if (titleTable != null && titleLabel != null && closeable) {
            Button buttonClose = closeButton = new TextButton("X", skin, "button_grey");
            float btnSize = titleLabel.getPrefHeight() * 1.1F;
            buttonClose.setSize(btnSize, btnSize);
            // The button sits at the right edge of the title area, inside the right padding, with
            // a 6-pixel inset.
            buttonClose.setPosition(getWidth() - buttonClose.getWidth() - getPadRight() - 6.0F, getPadTop() - buttonClose.getHeight() - 6.0F);
            titleTable.addActor(buttonClose);
            buttonClose.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    hide();
                }
            });
        }

        // Adding the dialog calls setStage, which attaches focusListener before the focus is taken
        // just below.
        stage.addActor(this);
        stage.setKeyboardFocus(this);
        stage.setScrollFocus(this);
        if (action != null)
            addAction(action);
        onShown(stage);
        return this;
    }

    public void onShown(Stage stage) {
    }

    public void hide(Action action) {
        Stage stage = getStage();
        if (stage != null) {
            removeListener(focusListener);
            if (inputListener != null) removeListener(inputListener);
            // A saved actor that has since left its stage is dropped, so focus falls back to null
            // instead.
            if (savedKeyboardFocus != null && savedKeyboardFocus.getStage() == null)
                savedKeyboardFocus = null;
            Actor actor = stage.getKeyboardFocus();
            // Focus is restored only if it is empty or still inside the dialog; focus already
            // moved elsewhere is left alone.
            if (actor == null || actor.isDescendantOf(this))
                stage.setKeyboardFocus(savedKeyboardFocus);
            if (savedScrollFocus != null && savedScrollFocus.getStage() == null)
                savedScrollFocus = null;
            actor = stage.getScrollFocus();
            if (actor == null || actor.isDescendantOf(this))
                stage.setScrollFocus(savedScrollFocus);
        }
        if (action != null) {
            // During the action, blockingListener catches touches. The sequence then removes that
            // listener and the dialog itself, in that order.
            addCaptureListener(blockingListener);
            addAction(Actions.sequence(action, Actions.removeListener(blockingListener, true), Actions.removeActor()));
        } else
            remove();
    }

    protected void setStage(Stage stage) {
        // Attaching and removing here ties the focus guard to whether the dialog is on a stage,
        // whichever way it was added or removed.
        if (stage != null)
            addListener(focusListener);
        else
            removeListener(focusListener);
        super.setStage(stage);
    }

    public void hide() {
        // The default is a 0.4-second fade-out, matching the fade-in used by showCentered.
        Action action = Actions.sequence(Actions.fadeOut(0.4F, Interpolation.fade), Actions.removeListener(blockingListener, true), Actions.removeActor());
        hide(action);
    }

    public abstract void build(Stage stage);

    Actor savedKeyboardFocus;

    Actor savedScrollFocus;

    /**
     * Read both by setupListeners, through its local copy, and by showOn when it decides whether
     * to add the X button.
     */
    boolean closeable = true;

    // Swallows touches while the dialog is fading out.
    protected InputListener blockingListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.cancel();
            // The touch is cancelled but not claimed, so no further touch events are routed to
            // this listener.
            return false;
        }

    };

    FocusListener focusListener;

    InputListener inputListener;

    private Button closeButton;

    private Skin skin;

}
