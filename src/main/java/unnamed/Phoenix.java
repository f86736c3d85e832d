package unnamed;

import java.util.Vector;

/**
 * A shot of the companion (PhoenixSprite.spawnBullets), fired from one of its two phoenixes. It
 * takes the player's form as its variant, so it hurts enemies of the other form, and the player's
 * attack power as its damage. Mode 0 flies straight up; mode 1 heads for the nearest enemy it can
 * hurt, or straight up when there is none.
 */
public final class Phoenix extends Bullet {

    public Phoenix(PhoenixSprite owner, Sprite s, int form, byte mode) {
        super(owner);
        variant = form;
        damage = GameContext2.gameManager.session.attackPower;
        // The player's shot sheet: animation 0 for form 1, 1 for the others.
        sprite = SpriteCache.acquire("/bullet/34-35.sprite", "/bullet/34-35.png");
        sprite.setAnimation(form == 1 ? 0 : 1);
        startX = posX = s.posX + (s.getWidth() - sprite.getWidth() >> 1);
        startY = posY = s.posY;
        // Moved in paint, like the player's own shots.
        speedY = -15;
        if (mode == 1) {
            Boss3 target = nearestTarget();
            if (target != null) {
                int dx = target.getAnchorX() - posX;
                int dy = target.getAnchorY() - posY;
                int distance = MathUtil.distance(0, 0, dx, dy);
                if (distance > 0) {
                    speedX = 15 * dx / distance;
                    speedY = 15 * dy / distance;
                }
            }
        }
    }

    private Boss3 nearestTarget() {
        Vector enemies = GameContext2.gameManager.objectList;
        Boss3 nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < enemies.size(); i++) {
            Boss3 enemy = (Boss3) enemies.elementAt(i);
            if (enemy.isInactive() || enemy.variant == 3 || enemy.variant == variant) {
                continue;
            }
            int d = MathUtil.distance(posX, posY, enemy.getAnchorX(), enemy.getAnchorY());
            if (d < best) {
                best = d;
                nearest = enemy;
            }
        }
        return nearest;
    }
}
