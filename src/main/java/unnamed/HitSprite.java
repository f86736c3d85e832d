/*
 * A collidable part of a PingYiBoss that passes bullet damage on to its owner. A bullet whose
 * variant matches this part is absorbed with a hit effect and does no damage. Any other bullet
 * hurts the owner and starts a two-step hurt animation, which paint drives, facing chosen by the
 * owner's x position.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HitSprite extends Boss3 {
    private PingYiBoss owner;

    public HitSprite(PingYiBoss owner) {
        this.owner = owner;
    }

    public final boolean checkHit(GameObject other) {
        // A part with no health left never collides, so bullets pass through it.
        if (this.health <= 0) {
            return false;
        } else {
            int[] bounds = getBounds();
            int[] otherBounds = other.getBounds();
            if (!Sprite.intersects(bounds[0], bounds[1], bounds[2], bounds[3], otherBounds[0], otherBounds[1], otherBounds[2], otherBounds[3])) {
                return false;
            }
            this.onCollide(other);
            return true;
        }
    }

    public final boolean onCollide(GameObject other) {
        if (other instanceof Bullet) {
            // A same-variant bullet is consumed without damage, leaving only the reflected flag
            // and an effect.
            if (other.variant == this.variant) {
                this.reflected = true;
                this.spawnHitEffect(other);
                other.deactivate();
                return false;
            } else {
                this.hurt = true;
                // Damage goes to the owner's health, not to this part's own.
                this.owner.health -= other.damage;
                other.tickOwner();
                other.deactivate();
                return true;
            }
        } else {
            return false;
        }
    }

    public final void paint(Graphics g) {
        if (!this.isInactive()) {
            this.paintSprite(g, this.posX, this.posY);
            if (this.hurt) {
                this.updateAnimation();
            }

            if (this.reflected) {
                this.paintOverlays(g);
            }

            for (int i = 0; i < this.effects.size(); ++i) {
                Sprite effect = (Sprite)this.effects.elementAt(i);
                boolean finished = false;
                // The last-frame check runs before painting, so the final frame is still drawn
                // once before the effect is released.
                if (effect.currentFrame == effect.getFrameCount() - 1) {
                    finished = true;
                }

                effect.paint(g);
                if (finished) {
                    SpriteCache.release(effect);
                    this.effects.removeElementAt(i);
                    // Stepping back keeps the element that shifted into slot i from being skipped.
                    --i;
                }
            }
        }

    }

    protected final void updateAnimation() {
        // Called once per paint while hurt. The first call swaps to animation 8 or 9 at the same
        // frame. The next call restores the base animation (variant 1 gives 1 or 0, other variants
        // 3 or 2, by owner.posX > 113) and clears hurt. While animation 6 or 7 plays, nothing
        // changes and hurt stays set.
        if (this.sprite.animIndex != 6 && this.sprite.animIndex != 7) {
            byte frame = this.sprite.currentFrame;
            if (this.animStep == 0) {
                if (this.owner.posX > 113) {
                    this.sprite.setAnimation(9);
                } else {
                    this.sprite.setAnimation(8);
                }

                this.sprite.setFrame(frame);
                ++this.animStep;
            } else {
                if (this.owner.posX > 113) {
                    this.sprite.setAnimation(this.variant == 1 ? 1 : 3);
                } else {
                    this.sprite.setAnimation(this.variant == 1 ? 0 : 2);
                }

                this.sprite.setFrame(frame);
                this.animStep = 0;
                this.hurt = false;
            }
        }
    }

    public final int[] getBounds() {
        // The box is {x, y, width, height}: 30 by 75, starting 26 px right of posX.
        return new int[]{this.posX + 26, this.posY, 30, 75};
    }

    public final void spawnAttacks(Vector attacks) {
    }
}
