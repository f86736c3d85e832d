/*
 * Holds one character with a display attribute and a colour given as a hex string. Only attributes
 * 0 and 1 are drawn and given a width from TextPage.font; any other attribute has width 0 and draw
 * does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColoredChar
{
  private byte attribute;
  private String value;
  private char character;
  
  public ColoredChar(char character, byte attribute, String value)
  {
    this.attribute = attribute;
    this.value = value;
    this.character = character;
  }
  
  public final int getWidth()
  {
    if ((attribute != 1) && (attribute != 0)) {
      return 0;
    }
    return TextPage.font.charWidth(character);
  }
  
  public final void draw(Graphics graphics, int x, int y)
  {
    if ((attribute != 1) && (attribute != 0)) {
      return;
    }
    // The colour is parsed from hex on every draw, so "FF0000" gives 0xFF0000; text that is not
    // hex throws NumberFormatException.
    graphics.setColor(Integer.parseInt(value, 16));
    graphics.drawChar(character, x, y, 0);
  }
  
  public final String toString()
  {
    return new StringBuffer().append(character).append(" Attribute: ").append(attribute).append(" Value: ").append(value).toString();
  }
}
