package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HouQingBall extends Boss3 {

	public Boss4 ball;

	public boolean active = true;

	public final void applyConfig(int[] waypoints, int pointCount) {
		System.out.println("HouQingBall init");
	}

	/**
	 * Toggles phase between 1 and 2; any other value becomes 1. Phase 1 shows frame 0, phase 2
	 * shows frame 2.
	 */
	public final void moveTowardPlayer() {
		this.phase = this.phase == 1 ? 2 : 1;

		if (this.phase == 1) {
			sprite.setFrame((byte) 0);
			return;
		}

		sprite.setFrame((byte) 2);
	}

	public final void startDying() { throw new RuntimeException("TODO"); }

	public final void spawnDebris() { throw new RuntimeException("TODO"); }

	public final void spawnAttacks(Vector effects) {
	}

	public final void update() {
	}

	public final void dispose() {
	}

	public final void paint(Graphics g) {

		// ball must be set before the first paint.
		if (ball.hidden) {
			return;
		}

		super.paint(g);
	}

}
