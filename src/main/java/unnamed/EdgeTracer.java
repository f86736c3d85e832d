/*
 * Each drawEdge call paints one segment with fillRect and then moves it speed pixels along the
 * edge, changing the caller's array in place, so one call per frame animates the segment. The
 * rectangle comes from left, top, width and height, which default to 0 and must be set before
 * drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Draws segments that run clockwise around the edge of a rectangle,
// wrapping round the corners. A segment is {x, y, length, colour}.
public final class EdgeTracer {
    public int[][] segments;
    public int speed;
    public int left;
    public int top;
    public int width;
    public int height;

    public EdgeTracer() {
        this.segments = null;
        this.speed = 2;
        this.left = 0;
        this.top = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * The edge is chosen from the point seg[0], seg[1]: left edge moving up, right moving down,
     * top moving right, bottom moving left. Each corner falls to the branch of the edge leaving it
     * clockwise, and a point on no edge is neither drawn nor moved.
     */
    public void drawEdge(int[] seg, Graphics g) {
        int fillLen;
        if (seg[0] == this.left && seg[1] > this.top) {
            // A segment crossing the top-left corner is split: with top 0, y 3 and length 10, 3
            // pixels go up the left edge and 7 along the top.
            if (seg[1] - seg[2] < this.top) {
                g.setColor(seg[3]);
                g.fillRect(seg[0], this.top, 1, seg[1] - this.top);
                g.fillRect(this.left, this.top, (seg[2] - seg[1]) + this.top, 1);
            } else {
                g.setColor(seg[3]);
                g.fillRect(seg[0], seg[1] - seg[2], 1, seg[2]);
            }
            seg[1] = seg[1] - this.speed;
            // Overshoot is carried onto the next edge: y -1 after the step becomes x left+1 and y
            // top.
            if (seg[1] < this.top) {
                seg[0] = seg[0] + (this.top - seg[1]);
                seg[1] = this.top;
            }
        } else if (seg[0] == this.left + this.width && seg[1] < this.top + this.height) {
            if (seg[1] + seg[2] > this.top + this.height) {
                g.setColor(seg[3]);
                fillLen = (this.top + this.height) - seg[1];
                g.fillRect(seg[0], seg[1], 1, fillLen);
                int rest = seg[2] - fillLen;
                g.fillRect((this.left + this.width) - rest, this.top + this.height, rest + 1, 1);
            } else {
                g.setColor(seg[3]);
                g.fillRect(seg[0], seg[1], 1, seg[2]);
            }
            seg[1] = seg[1] + this.speed;
            if (seg[1] > this.top + this.height) {
                seg[0] = seg[0] - ((seg[1] - this.top) - this.height);
                seg[1] = this.top + this.height;
            }
        } else if (seg[1] == this.top && seg[0] < this.left + this.width) {
            // The part past the top-right corner goes down the right edge, and whatever exceeds
            // the height continues along the bottom.
            if (seg[0] + seg[2] > this.left + this.width) {
                g.setColor(seg[3]);
                fillLen = (seg[0] + seg[2]) - this.left - this.width;
                g.fillRect(seg[0], seg[1], seg[2] - fillLen, 1);
                if (fillLen <= this.height) {
                    g.fillRect(this.left + this.width, this.top, 1, fillLen);
                } else {
                    g.fillRect(this.left + this.width, this.top, 1, this.height);
                    int rest = fillLen - this.height;
                    g.fillRect((this.left + this.width) - rest, this.top + this.height, rest + 1, 1);
                }
            } else {
                g.setColor(seg[3]);
                g.fillRect(seg[0], seg[1], seg[2], 1);
            }
            seg[0] = seg[0] + this.speed;
            if (seg[0] > this.left + this.width) {
                seg[1] = seg[1] + ((seg[0] - this.left) - this.width);
                seg[0] = this.left + this.width;
            }
        } else if (seg[1] == this.top + this.height && seg[0] > this.left) {
            // The part past the bottom-left corner climbs the left edge, and whatever exceeds the
            // height continues along the top.
            if (seg[0] - seg[2] < this.left) {
                fillLen = seg[0] - this.left;
                g.setColor(seg[3]);
                g.fillRect(this.left, this.top + this.height, fillLen, 1);
                int rest = seg[2] - fillLen;
                if (rest <= this.height) {
                    g.setColor(seg[3]);
                    g.fillRect(this.left, (this.top + this.height) - rest, 1, rest);
                } else {
                    g.setColor(seg[3]);
                    g.fillRect(this.left, this.top, 1, this.height);
                    int remainder = rest - this.height;
                    g.fillRect(this.left, this.top, remainder, 1);
                }
            } else {
                g.setColor(seg[3]);
                g.fillRect(seg[0] - seg[2], seg[1], seg[2], 1);
            }
            seg[0] = seg[0] - this.speed;
            if (seg[0] < this.left) {
                seg[1] = seg[1] - (this.left - seg[0]);
                seg[0] = this.left;
            }
        }
    }
}
