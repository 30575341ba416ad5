/*
 * Wraps a ParticleEffect in an actor so that the stage's act and draw calls drive it.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Runs a particle effect on the stage, emitting from the middle of the actor's bounds.
 */
public class ParticleActor extends Actor {
    private final ParticleEffect effect;

    public ParticleActor(ParticleEffect effect) {
        this.effect = effect;
        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advanced by the stage's delta, so the effect pauses whenever the actor is not acted on.
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Re-centred on every draw, so moving or resizing the actor also moves the emitter.
        effect.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
        effect.draw(batch);
    }
}
