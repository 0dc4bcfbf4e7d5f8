/*
 * Full-window overlay that turns a view into flying dots. attach2Window adds it over the
 * activity's content. explode snapshots the target into a bitmap, samples a 12 × 12 grid of its
 * pixels into particles with random directions and sizes, and runs a one-second animator whose
 * fraction drives onDraw; meanwhile the target shrinks and fades over 150 ms. clear stops the
 * animator and drops the particles.
 */
package com.lannonor.app.view.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 爆炸效果层：盖在整个窗口上。explode按View的颜色拆成碎片向四周飞散淡出，View本身缩小透明消失；
 * clear清掉碎片(View的缩放、透明度由调用方复原)。
 */
public class ExplosionField extends View {

	/**
	 * Number of samples per side, so one explosion makes at most 144 particles.
	 */
	private static final int GRID = 12;

	private List<Particle> particles = new ArrayList<>();
	private ValueAnimator animator;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Random random = new Random();
	private float fraction;

	public ExplosionField(Context context) {
		this(context, null);
	}

	public ExplosionField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static ExplosionField attach2Window(Activity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
		ExplosionField field = new ExplosionField(activity);
		root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return field;
	}

	public void explode(View view) {
		// Ends any earlier explosion first, so only one set of particles is drawn.
		clear();
		int w = view.getWidth(), h = view.getHeight();
		if (w > 0 && h > 0) {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			int[] self = new int[2];
			int[] loc = new int[2];
			getLocationInWindow(self);
			view.getLocationInWindow(loc);
			float size = Math.max(w, h) / (float) GRID;
			for (int i = 0; i < GRID; i++) {
				for (int j = 0; j < GRID; j++) {
					// Fully transparent samples are skipped, so empty parts of the view produce no
					// particles.
					int color = bitmap.getPixel(w * j / GRID, h * i / GRID);
					if (Color.alpha(color) == 0) continue;
					Particle p = new Particle();
					p.color = color;
					// A particle starts at the centre of grid cell (i, j), moved from window
					// coordinates into this overlay's coordinates.
					p.x = loc[0] - self[0] + w * (j + 0.5f) / GRID;
					p.y = loc[1] - self[1] + h * (i + 0.5f) / GRID;
					double angle = random.nextDouble() * Math.PI * 2;
					// Travel distance is 0.5 to 1.5 times the view's larger side.
					float dist = Math.max(w, h) * (0.5f + random.nextFloat());
					p.dx = (float) Math.cos(angle) * dist;
					p.dy = (float) Math.sin(angle) * dist;
					p.radius = size * (0.3f + random.nextFloat() * 0.5f);
					particles.add(p);
				}
			}
			bitmap.recycle();
			animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					fraction = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		}
		view.animate().setDuration(150).scaleX(0f).scaleY(0f).alpha(0f).start();
	}

	public void clear() {
		if (animator != null) animator.cancel();
		animator = null;
		particles.clear();
		fraction = 0f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At fraction 1 the animation has ended and nothing is drawn.
		if (fraction >= 1f) return;
		for (Particle p : particles) {
			paint.setColor(p.color);
			// As fraction goes from 0 to 1, each particle fades to fully transparent and shrinks
			// to half its radius.
			paint.setAlpha((int) (Color.alpha(p.color) * (1f - fraction)));
			canvas.drawCircle(p.x + p.dx * fraction, p.y + p.dy * fraction, p.radius * (1f - fraction / 2), paint);
		}
	}

	private static class Particle {
		float x, y, dx, dy, radius;
		int color;
	}
}
