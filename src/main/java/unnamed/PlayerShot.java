package unnamed;

public final class PlayerShot
  extends Bullet
{
  public PlayerShot(GameObject owner)
  {
    super(owner);
  }
  
  /**
   * Against a bullet, any overlap reports a hit and calls deactivate on that bullet.
   * Against a Boss3, the boss's checkHit decides. Other objects never collide.
   */
  public final boolean collidesWith(GameObject other)
  {
    if (other instanceof Bullet)
    {
      Bullet bullet = (Bullet)other;
      int[] bounds = getBounds();
      int[] otherBounds = bullet.getBounds();
      if (Sprite.intersects(otherBounds[0], otherBounds[1], otherBounds[2], otherBounds[3], 
        bounds[0], bounds[1], bounds[2], bounds[3]))
      {
        bullet.deactivate();
        return true;
      }
      return false;
    }
    if (other instanceof Boss3)
    {
      Boss3 boss = (Boss3)other;
      boolean hit = boss.checkHit(this);
      if (hit) {
        boss.onCollide(this);
      }
      return hit;
    }
    return false;
  }
  
  /**
   * Returns null when no sprite is set, and collidesWith indexes the result without a check.
   */
  public final int[] getBounds()
  {
    if (super.sprite == null) {
      return null;
    }
    return new int[] { super.posX, super.posY, super.sprite.getWidth(), super.sprite.getHeight() };
  }
  
  public final void tickOwner() {}
  
  /**
   * Acts only once the shot is fully above the top edge.
   */
  public final void deactivate()
  {
    if (super.posY < 0 - super.sprite.getHeight()) {
      super.deactivate();
    }
  }
}
