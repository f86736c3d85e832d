/*
 * Text box for script messages: it wraps text into a 158 px page and, on each paint, draws it in a
 * frame at a fixed spot, counts frames toward its timeout and optionally shows ok and cancel soft
 * keys.
 */
package unnamed;

import com.dobetter.client.PhonixMidlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageBox {

	private TextPage text;

	boolean finished;

	private int width;

	private int height;

	int timeout;

	private int elapsed;

	public MessageBox() {
	}

	public MessageBox(String text, int timeout) {
		this.text = new TextPage(text, 158, Font.getDefaultFont(), 16777215);
		this.width = 158;
		// Height is the line count times the font height; e.g. 3 lines at 16 px give 48, so the
		// frame is 168 by 58 px.
		this.height = this.text.lines.length * TextPage.font.getHeight();
	}

	public final void paint(Graphics g, int x, int y, boolean showSoftKeys) {
		DialogFrame.getInstance().draw(g, 45, 45, this.width + 10, this.height + 10);
		if (this.text != null && this.text.text != null && !this.text.text.equals("")) {
			this.text.draw(g, 50, 50);
		}

		// close automatically once the timeout (in frames) has elapsed
		if (this.timeout > 0) {
			this.elapsed++;
			if (this.elapsed >= this.timeout) {
				this.finished = true;
				ScriptRunner.state = 1;
				this.elapsed = 0;
				this.timeout = 0;
			}
		}

		if (showSoftKeys) {
			PhonixMidlet.canvas.drawSoftKeys(g, "ok", "cancel", 0);
		}

	}

}
