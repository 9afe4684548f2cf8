package com.valbevia.eduapp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Cover flow of tiles: the selected tile in the middle and in front, the others smaller and
 * darker to its sides. A horizontal drag or fling moves the selection, a tap on the middle tile
 * or on another tile is reported to the listener. Selection, touch and callbacks don't need GL;
 * the renderer only draws the tiles where they are.
 */
public class CoverFlowGL extends GLSurfaceView {

	public interface CoverFlowListener {
		int getCount(CoverFlowGL view);

		Bitmap getImage(CoverFlowGL view, int position);

		void tileOnTop(CoverFlowGL view, int position);

		void topTileClicked(CoverFlowGL view, int position);

		void onTileClicked(CoverFlowGL view, int position);
	}

	/** Side of the middle tile: at most this part of the height and of the width. */
	private static final float TILE_OF_HEIGHT = 0.8f;
	private static final float TILE_OF_WIDTH = 0.4f;
	/** Distance between the centres of two neighbouring tiles, in tile sides. */
	private static final float SPACING = 0.6f;
	/** Size of a side tile against the middle one. */
	private static final float SIDE_SCALE = 0.75f;
	/** Tiles a fling travels per tile-spacing per second of speed. */
	private static final float FLING_FACTOR = 0.25f;

	/**
	 * Volatile: written on the UI thread and read by the renderer on the GL thread.
	 */
	private volatile CoverFlowListener mListener;
	private volatile int mSelection = 0;
	/** Position shown in the middle, in tiles: the selection, or between tiles while dragging. */
	private volatile float mOffset = 0;

	private float mDownX;
	private float mDownOffset;
	private boolean mDragging;
	private VelocityTracker mVelocity;
	private final int mTouchSlop;
	private final int mMinFling;

	public CoverFlowGL(Context context) {
		super(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		// RGBA 8888 with a 16-bit depth buffer and no stencil. With the translucent holder and a
		// clear alpha of 0, the view behind shows between tiles.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderer(new CoverFlowRenderer());
		// Frames are drawn only on requestRender; the easing in onDrawFrame asks for the next
		// frame itself.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setCoverFlowListener(CoverFlowListener listener) {
		mListener = listener;
		// Reapplies the selection against the new listener's count and reports it again as the
		// tile on top.
		if (getCount() > 0) {
			setSelection(mSelection);
		}
	}

	/**
	 * Moves to that tile, kept within 0..getCount()-1, and reports it as the tile on top.
	 */
	public void setSelection(int position) {
		CoverFlowListener listener = mListener;
		int count = getCount();
		if (listener == null || count <= 0) {
			return;
		}
		// For example, with count 5, 7 becomes 4 and -2 becomes 0.
		position = Math.max(0, Math.min(count - 1, position));
		mSelection = position;
		mOffset = position;
		requestRender();
		// Called on every setSelection, even when the position does not change.
		listener.tileOnTop(this, position);
	}

	private int getCount() {
		CoverFlowListener listener = mListener;
		return listener == null ? 0 : listener.getCount(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getCount();
		if (count <= 0) {
			// With no tiles, the default handling runs and no velocity tracker is obtained.
			return super.onTouchEvent(event);
		}
		// Obtained on the first event of a gesture and recycled in endTouch.
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(event);
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownOffset = mOffset;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mDownX;
			// A drag starts only past the touch slop. A gesture that never passes it ends as a
			// tap.
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Converts pixels to tiles. With a 1000×600 view, tile = min(480, 400) = 400 and
				// spacing = 240, so a 480 px drag to the right moves the offset back by 2.
				float offset = mDownOffset - dx / spacing(getWidth(), getHeight());
				// Allows 0.4 of a tile past either end. With count 5 the range is -0.4..4.4, and
				// rounding still gives 0 or 4.
				mOffset = Math.max(-0.4f, Math.min(count - 0.6f, offset));
				requestRender();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Pixels per second.
				mVelocity.computeCurrentVelocity(1000);
				float vx = mVelocity.getXVelocity();
				float target = mOffset;
				if (Math.abs(vx) > mMinFling) {
					// For example, vx = -1200 px/s with a spacing of 240 gives 5 tiles/s × 0.25 =
					// 1.25 tiles forward. A swipe to the left moves toward higher positions.
					target -= vx / spacing(getWidth(), getHeight()) * FLING_FACTOR;
				}
				// Out-of-range targets from a strong fling are clamped by setSelection.
				setSelection(Math.round(target));
			} else {
				onTap(x);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// A cancelled drag snaps to the nearest tile. Without a drag, the selection is
				// left as it is.
				setSelection(Math.round(mOffset));
			}
			endTouch();
			break;
		default:
			break;
		}
		// Consumes every event, so the rest of the gesture keeps arriving.
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocity != null) {
			mVelocity.recycle();
			mVelocity = null;
		}
	}

	private void onTap(float x) {
		CoverFlowListener listener = mListener;
		// The hit test uses mOffset, the target, rather than the eased drawn position. While tiles
		// are still sliding, a tap hits where a tile is going to be.
		int tile = tileAt(x, getCount(), mOffset, getWidth(), getHeight());
		if (listener == null || tile < 0) {
			return;
		}
		if (tile == mSelection) {
			listener.topTileClicked(this, tile);
		} else {
			listener.onTileClicked(this, tile);
		}
	}

	// ---- geometry, shared by the touch handling and the renderer (pixels) ----

	private static float tileSize(int width, int height) {
		// At least 1 px, so spacing is never 0 before layout, when width and height are 0; the
		// touch code divides by it.
		return Math.max(1f, Math.min(height * TILE_OF_HEIGHT, width * TILE_OF_WIDTH));
	}

	private static float spacing(int width, int height) {
		return tileSize(width, height) * SPACING;
	}

	/** Size of a tile d tiles away from the middle, against the middle one. */
	private static float scale(float d) {
		// d = 0 gives 1, d = 0.5 gives 0.875, and |d| ≥ 1 gives 0.75.
		return 1f - (1f - SIDE_SCALE) * Math.min(Math.abs(d), 1f);
	}

	private static float centerX(float d, int width, int height) {
		return width / 2f + d * spacing(width, height);
	}

	/** Tiles from the one in front to the one furthest back. */
	private static List<Integer> frontToBack(int count, final float offset) {
		List<Integer> tiles = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			tiles.add(i);
		}
		Collections.sort(tiles, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// Sorts by distance from the offset. Collections.sort is stable, so on a tie the
				// lower index stays first: at offset 1.5, tile 1 counts as in front of tile 2.
				return Float.compare(Math.abs(a - offset), Math.abs(b - offset));
			}
		});
		return tiles;
	}

	/** The tile drawn in front at x, or -1. */
	private static int tileAt(float x, int count, float offset, int width, int height) {
		float size = tileSize(width, height);
		for (int i : frontToBack(count, offset)) {
			float d = i - offset;
			// The first hit in front-to-back order wins where tiles overlap. The test uses the
			// full square side, not the picture's drawn width.
			if (Math.abs(x - centerX(d, width, height)) <= size * scale(d) / 2f) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Draws each tile's bitmap as a textured quad, the one in the middle last so it is in front.
	 * The drawn position follows mOffset smoothly.
	 */
	class CoverFlowRenderer implements GLSurfaceView.Renderer {
		/**
		 * Every bitmap is scaled to this square whatever its aspect; the aspect is kept in Tile
		 * and restored by the quad's size. 512 is a power of two, as OpenGL ES 1.x textures need
		 * without extensions.
		 */
		private static final int TEXTURE_SIZE = 512;
		private final Map<Integer, Tile> mTextures = new HashMap<Integer, Tile>();
		/**
		 * A unit square centred on the origin, as a triangle strip; glScalef sizes it per tile.
		 */
		private final FloatBuffer mVertices = floats(new float[] { -0.5f, -0.5f, 0.5f, -0.5f,
				-0.5f, 0.5f, 0.5f, 0.5f });
		/**
		 * t runs opposite to y, so the bitmap's top row lands at the top of the quad and the
		 * picture is upright.
		 */
		private final FloatBuffer mTexCoords = floats(new float[] { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f });
		private int mWidth, mHeight;
		/**
		 * NaN makes the first frame jump straight to the offset instead of easing in.
		 */
		private float mShown = Float.NaN;

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// a new context: the old textures are gone
			mTextures.clear();
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			// Source factor ONE, because Android bitmaps are uploaded with premultiplied alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glClearColor(0f, 0f, 0f, 0f);
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mWidth = width;
			mHeight = height;
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Pixel coordinates with the origin at bottom left; x matches the touch x, but y is
			// flipped against the view.
			gl.glOrthof(0, width, 0, height, -1, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}

		public void onDrawFrame(GL10 gl) {
			// Cleared even when there are no tiles, so an old frame does not stay on screen.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			int count = getCount();
			if (count <= 0) {
				return;
			}
			float target = mOffset;
			if (Float.isNaN(mShown) || Math.abs(target - mShown) < 0.002f) {
				mShown = target;
			} else {
				// Each frame moves a quarter of the remaining distance: from 0 toward 4 it goes 1,
				// 1.75, 2.31 and so on. It snaps once within 0.002, and the next frame is
				// requested until then.
				mShown += (target - mShown) * 0.25f;
				requestRender();
			}
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
			float size = tileSize(mWidth, mHeight);
			List<Integer> tiles = frontToBack(count, mShown);
			// Back to front with depth testing off, so the nearest tile is drawn last and covers
			// the others.
			for (int k = tiles.size() - 1; k >= 0; k--) {
				int i = tiles.get(k);
				float d = i - mShown;
				float s = size * scale(d);
				float x = centerX(d, mWidth, mHeight);
				// Tiles entirely off screen are skipped, so their textures are not loaded.
				if (x + s / 2f < 0 || x - s / 2f > mWidth) {
					continue;
				}
				Tile texture = texture(gl, i);
				if (texture == null) {
					// A missing picture is not cached, so it is asked for again on the next frame.
					continue;
				}
				// keep the picture's aspect inside the square tile
				float aspect = texture.aspect;
				// aspect is height / width. In a 400 px tile, an 800×400 picture (0.5) is drawn
				// 400×200, and a 200×400 picture (2) is drawn 200×400.
				float w = aspect > 1f ? s / aspect : s;
				float h = aspect > 1f ? s : s * aspect;
				// Brightness is 1 in the middle and falls to 0.6 at one tile away or more.
				float light = 1f - 0.4f * Math.min(Math.abs(d), 1f);
				gl.glColor4f(light, light, light, 1f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id);
				gl.glLoadIdentity();
				gl.glTranslatef(x, mHeight / 2f, 0f);
				gl.glScalef(w, h, 1f);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			}
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}

		/** The texture of a tile, loaded on first use. */
		private Tile texture(GL10 gl, int position) {
			// Cached by position until the surface is recreated. A new image for a position that
			// is already loaded is not picked up.
			Tile texture = mTextures.get(position);
			if (texture != null) {
				return texture;
			}
			CoverFlowListener listener = mListener;
			Bitmap bitmap = listener == null ? null : listener.getImage(CoverFlowGL.this, position);
			// A width of 0 counts as no picture, which also keeps the aspect division below from
			// dividing by zero.
			if (bitmap == null || bitmap.getWidth() <= 0) {
				return null;
			}
			Bitmap square = Bitmap.createScaledBitmap(bitmap, TEXTURE_SIZE, TEXTURE_SIZE, true);
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, square, 0);
			// The aspect is taken from the original bitmap, not from the square copy.
			texture = new Tile(ids[0], (float) bitmap.getHeight() / bitmap.getWidth());
			// createScaledBitmap can return the same bitmap when it is already 512×512. Only the
			// copy is recycled, never the listener's bitmap.
			if (square != bitmap) {
				square.recycle();
			}
			mTextures.put(position, texture);
			return texture;
		}

		private FloatBuffer floats(float[] values) {
			// GL client arrays need a direct buffer in native byte order, at 4 bytes per float.
			FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			// Rewound so that GL reads from the first value.
			buffer.put(values).position(0);
			return buffer;
		}
	}

	/** A tile's texture: its GL id and the picture's height / width. */
	static class Tile {
		final int id;
		final float aspect;

		Tile(int id, float aspect) {
			this.id = id;
			this.aspect = aspect;
		}
	}
}
