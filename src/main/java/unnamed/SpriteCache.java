/*
 * Reference-counted sprite cache keyed by sprite path. The first acquire loads the sprite, stores
 * it and returns that instance. Later acquires return a new Sprite built from the stored one and
 * raise the count, and imagePath is not used on a hit. release lowers the count and disposes the
 * stored sprite when it drops below 1.
 */
package unnamed;

import java.util.Hashtable;

public final class SpriteCache
{
  private static Hashtable spriteTable = new Hashtable();
  private static Hashtable refCounts = new Hashtable();
  
  public static Sprite acquire(String spritePath, String imagePath)
  {
    if (spriteTable.containsKey(spritePath))
    {
      int count = ((Integer)refCounts.get(spritePath)).intValue();
      count++;
      
      refCounts.put(spritePath, new Integer(count));
      return new Sprite((Sprite)spriteTable.get(spritePath));
    }
    Sprite sprite = new Sprite(spritePath, imagePath);
    spriteTable.put(spritePath, sprite);
    refCounts.put(spritePath, new Integer(1));
    return sprite;
  }
  
  public static void release(Sprite sprite)
  {
    if (sprite == null) {
      return;
    }
    releaseByKey(sprite.key);
  }
  
  public static void releaseByKey(String key)
  {
    if (!spriteTable.containsKey(key)) {
      return;
    }
    int count = ((Integer)refCounts.get(key)).intValue();
    if (--count < 1)
    {
      ((Sprite)spriteTable.get(key)).dispose();
      
      spriteTable.remove(key);
      refCounts.remove(key);
      return;
    }
    refCounts.put(key, new Integer(count));
  }
}
