/*
 * Draws a three-by-three dot grid and turns a finger drag into an ordered list of shared Cell
 * objects. Touch events hit-test the finger against each dot, append cells through addCell, and
 * tell the OnPatternListener on start, each added cell, release and clear. onDraw reads the same
 * pattern, display mode and last touch point to colour the dots and draw the path. Callers reset
 * the grid with clearPattern and mark a result with setDisplayMode.
 */
package com.beldetor.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock: a 3x3 grid of dots joined by a drawn path. A pattern is saved as a string of the
 * cell indexes row * 3 + column ("0".."8"), see patternToString / stringToPattern.
 */
public class LockPatternView extends View {

	/** A grid cell; instances are shared, so equal cells are the same object. */
	public static class Cell {
		/**
		 * All nine cells are built once here. The constructor is private and of() hands out these
		 * entries, so cells compare by identity, which pattern.contains relies on under the
		 * default equals. A row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}
		private final int row, column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode mode = DisplayMode.Correct;
	/**
	 * inProgress is true only from the moment a drag reaches its first cell until release or
	 * cancel; it gates the line to the finger and the parent's touch interception.
	 */
	private boolean stealth, tactile = true, inProgress;
	private float touchX, touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** In stealth mode the path is hidden (it still shows in Wrong mode). */
	public void setInStealthMode(boolean inStealthMode) {
		this.stealth = inStealthMode;
		invalidate();
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		this.tactile = enabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.mode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		mode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	public static String patternToString(List<Cell> cells) {
		StringBuilder sb = new StringBuilder();
		if (cells != null) {
			for (Cell c : cells) {
				// Each cell becomes one digit, e.g. (0,0),(1,1),(2,2) gives "048"; null or empty
				// input gives an empty string.
				sb.append(c.getRow() * 3 + c.getColumn());
			}
		}
		return sb.toString();
	}

	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		// The string must not be null. Characters other than '0' to '8' are skipped, so "0a9"
		// yields only (0,0); digit n maps back to row n / 3 and column n % 3, e.g. 5 gives (1,2).
		for (int i = 0; i < string.length(); i++) {
			int n = string.charAt(i) - '0';
			if (n >= 0 && n < 9) {
				result.add(Cell.of(n / 3, n % 3));
			}
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An exact height is kept as given. Otherwise the height follows the width: 900 wide with
		// AT_MOST 600 gives 900x600, and an unspecified height gives 900x900.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// wrap_content: a square as wide as the view (limited by the given height)
			int w = getMeasuredWidth();
			int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(w, MeasureSpec.getSize(heightMeasureSpec)) : w;
			setMeasuredDimension(w, h);
		}
	}

	private float cellSize() {
		// A third of the smaller inner side, so three cells fit both ways: a 900x600 view without
		// padding gives cells of 200.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	/** The grid is a centred square. */
	private float centerX(int column) {
		// Leftover width is split evenly on both sides: in that 900x600 view free is 300, so
		// column 0 centres at 150 + 100 = 250.
		float free = getWidth() - getPaddingLeft() - getPaddingRight() - cellSize() * 3;
		return getPaddingLeft() + free / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		float free = getHeight() - getPaddingTop() - getPaddingBottom() - cellSize() * 3;
		return getPaddingTop() + free / 2 + cellSize() * (row + 0.5f);
	}

	private Cell cellAt(float x, float y) {
		// The hit radius is 0.35 of a cell (70 for a 200 cell), a little wider than the 0.3 ring
		// drawn in onDraw; a touch between dots yields null.
		float size = cellSize(), radius = size * 0.35f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c), dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// A cell jumped over in a straight line is added too.
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.getRow() - last.getRow(), dc = cell.getColumn() - last.getColumn();
			// Only jumps with no step of one qualify: (0,0) to (0,2) adds (0,1), (0,0) to (2,2)
			// adds (1,1), but (0,0) to (1,2) or (2,1) adds nothing. A middle cell that is already
			// used is not added again.
			if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr != 0 || dc != 0)) {
				Cell middle = Cell.of(last.getRow() + dr / 2, last.getColumn() + dc / 2);
				if (!pattern.contains(middle)) {
					pattern.add(middle);
				}
			}
		}
		pattern.add(cell);
		if (tactile) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (listener != null) {
			// The listener gets a copy, so it may keep the list while the view goes on changing
			// its own.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		Cell cell = cellAt(touchX, touchY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts from an empty pattern in Correct mode, which discards any
			// result still on screen.
			pattern.clear();
			mode = DisplayMode.Correct;
			inProgress = false;
			if (cell != null) {
				inProgress = true;
				if (listener != null) {
					listener.onPatternStart();
				}
				addCell(cell);
			} else if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Passing over a used cell adds nothing; a drag that began off the grid starts the
			// pattern at the first cell it reaches.
			if (cell != null && !pattern.contains(cell)) {
				if (!inProgress) {
					inProgress = true;
					if (listener != null) {
						listener.onPatternStart();
					}
				}
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			inProgress = false;
			// The pattern stays drawn after release until the next touch or clearPattern.
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			pattern.clear();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		// While a pattern is being drawn, the parent, such as a scroll container, may not take
		// over the gesture; once the drag ends, interception is allowed again.
		getParent().requestDisallowInterceptTouchEvent(inProgress);
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		// Wrong mode overrides stealth, so a failed attempt is always shown; Animate is drawn the
		// same way as Correct.
		boolean showPath = !stealth || mode == DisplayMode.Wrong;
		int color = mode == DisplayMode.Wrong ? Color.parseColor("#E5484D") : Color.parseColor("#FF1B61");
		paint.setStrokeWidth(size * 0.03f);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				boolean on = showPath && pattern.contains(Cell.of(r, c));
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(on ? color : Color.parseColor("#CCCCCC"));
				canvas.drawCircle(centerX(c), centerY(r), size * 0.3f, paint);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(c), centerY(r), size * (on ? 0.1f : 0.05f), paint);
			}
		}
		if (showPath && !pattern.isEmpty()) {
			paint.setColor(color);
			paint.setStrokeWidth(size * 0.05f);
			for (int i = 1; i < pattern.size(); i++) {
				Cell a = pattern.get(i - 1), b = pattern.get(i);
				canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), paint);
			}
			if (inProgress) {
				Cell last = pattern.get(pattern.size() - 1);
				canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, paint);
			}
		}
	}
}
