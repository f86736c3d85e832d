package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HouQingBall extends Boss3 {

	public Boss4 boss;

	public final void applyConfig(int[] config, int index) {
		System.out.println("HouQingBall init");
	}

	/**
	 * Toggles variant between 1 and 2; any other value becomes 1. Variant 1 shows frame 0, variant 2
	 * shows frame 2.
	 */
	public final void toggleVariant() {
		this.variant = this.variant == 1 ? 2 : 1;

		if (this.variant == 1) {
			sprite.setAnimation(0);
			return;
		}

		sprite.setAnimation(2);
	}

	public final void spawnAttacks(Vector bullets) {
	}

	public final void update() {
	}

	public final void dispose() {
	}

	public final void paint(Graphics g) {

		// boss must be set before the first paint.
		if (boss.nameVisible) {
			return;
		}

		super.paint(g);
	}

}
