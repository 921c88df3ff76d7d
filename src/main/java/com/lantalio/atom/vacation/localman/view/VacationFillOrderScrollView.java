/*
 * A ScrollView with three touch behaviours on top of normal scrolling: a pull-down header shown by
 * raising the top margin of a VocationFillOrderScrollHeader child, a top band from 0 to
 * defalutHideHeight that snaps fully open or shut, and a band up to topTipsHeight that snaps by
 * drag direction. onTouchEvent feeds drag deltas to the header. On release it starts a Handler
 * that polls scrollY until it settles and then picks a snap. Four Scrollers are stepped in
 * computeScroll. onScrollChanged keeps the head, title and background views and the arrow icon in
 * step with the offset.
 */
package com.lantalio.atom.vacation.localman.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.lantalio.atom.vacation.R;
import com.lantalio.framework.utils.BitmapHelper;

public class VacationFillOrderScrollView extends ScrollView {
	private Context context;
	/**
	 * Milliseconds for the header retract animations; the band snaps use 1000 ms instead.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Damping for the pull-down: the header moves by the finger delta divided by this, so an 18 px
	 * drag opens it (int)(18 / 1.8) = 10 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	public VacationFillOrderScrollView(Context context) {
		super(context);
		init(context);
	}

	public VacationFillOrderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VacationFillOrderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Scroll offset above which the head container and empty background are hidden; set through
	 * setheaderContainerHeight.
	 */
	private int titleHeight;
	public int getDefalutHideHeight() {
		return defalutHideHeight;
	}

	public void setheaderContainerHeight(int titleHeight) {
		this.titleHeight = titleHeight;
	}

	@Override
	protected void onFinishInflate() {
		// Needs a child with id scroll_header of the header type; every later header call assumes
		// it was found.
		headerView = findViewById(R.id.scroll_header);
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs after layout, when a measured height exists, and hides the header
						// with a negative margin of that height. Removing the listener keeps this
						// to a single run.
						headerHeight = headerView.getMeasuredHeight();
						headerView.updateMargin( -headerHeight);
						headerView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		// Lets the scroll view take focus before its descendants.
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Measured header height. A margin of -headerHeight means fully hidden; 0 means shown at its
	 * normal place.
	 */
	int headerHeight = 0;
	private boolean hasLastY;
	private int lastScrollY;
	private int lastY;
	private int startY;
	Scroller topScroll = null;
	private Scroller scroller = null;
	private Scroller hScroller = null;
	Scroller hideScroller = null;
	/**
	 * Height of the snapping top band; it stays 0 until setDefalutHideHeight is called.
	 */
	int defalutHideHeight;
	int topTipsHeight;
	int currentHideHeight;
	VocationFillOrderScrollHeader headerView = null;
	/**
	 * Drag direction: true when the last move, or the whole gesture on release, went down. It
	 * picks the topTips snap target.
	 */
	boolean isDown;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hasLastY = true;
				lastScrollY = getScrollY();
				lastY = (int) ev.getY();
				startY=lastY;
				break;
			case MotionEvent.ACTION_MOVE:
				// Seeds lastY when no DOWN was recorded, so the first move gives a delta of 0
				// instead of a jump.
				if (!hasLastY) {
					hasLastY = true;
					lastY = (int) ev.getY();
				}
				y = (int) ev.getY();
				int move = y - lastY;
				if(move>0){
					isDown=true;
				}else{
					isDown=false;
				}
				lastY = (int) ev.getY();

				// 如果当前处于顶部，并且fillview头部还有侧滑出等待，或者界面向下拖动，进行headview的间距变化
				lastScrollY = getScrollY();
				// At the top, a downward drag or a header that is still partly shown moves the
				// header instead, and returning true keeps ScrollView from also scrolling. For
				// example, headerHeight 120, margin -120 and move 18 give margin -110, and
				// headContainer scrolls to -10.
				if (getScrollY()==0&&(move>0 || headerView.getTopMargin() > -headerHeight)) {
					updateHeader((int) (move / OFFSET_RATIO));
					return true;
				}
				// Inside the band the arrow turns with the offset: with defalutHideHeight 200 and
				// scrollY 100, 180*(100-200)/200 gives -90 degrees.
				if (lastScrollY > 0 && lastScrollY < defalutHideHeight) {
					int rotateRate = 180 * (lastScrollY - defalutHideHeight)
							/ defalutHideHeight;
					doRotateAnim(rotateRate);
				}
				currentHideHeight = getScrollY();
				break;
			case MotionEvent.ACTION_UP:
				// On release the direction is measured over the whole gesture from startY, not
				// from the last move.
				if((int) (ev.getY()-startY)>0){
					isDown=true;
				}else{
					isDown=false;
				}
				currentHideHeight = getScrollY();
				lastActionUpScrollY = getScrollY();
				// Polling starts 10 ms later so the handler can see whether scrolling goes on
				// after the finger lifts.
				handler.sendMessageDelayed(handler.obtainMessage(), 10);
				break;
		}
		return super.onTouchEvent(ev);
	}

	int lastActionUpScrollY;
	/**
	 * Polls scrollY after release. While it keeps changing, it records the direction, marks a
	 * fling and re-posts itself every 5 ms. Once two reads match, it snaps.
	 */
	Handler handler = new Handler() {
		private boolean isFlinging = false;
		private boolean isUp = false;

		@Override
		public void handleMessage(Message msg) {
			int current = getScrollY();
			currentHideHeight = current;
			if (lastActionUpScrollY != current) {
				if (current - lastActionUpScrollY > 0) {
					isUp = true;
				} else {
					isUp = false;
				}
				isFlinging = true;
				lastActionUpScrollY = current;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			} else {
				// isFlinging means the view kept scrolling after release, so snap in the fling
				// direction. Otherwise, snap by which half of the band the view stopped in.
				if (isFlinging) {
					//存在fill头部的滑动
					//在0-顶部位置高度之间,根据甩动方向进入动画
					if (currentHideHeight > 0 && currentHideHeight < defalutHideHeight) {
						// A fling finishes in its own direction: a growing scrollY snaps to
						// defalutHideHeight, a shrinking one snaps to 0.
						if (isUp) {
							hideScroller.startScroll(0, currentHideHeight, 0, defalutHideHeight - currentHideHeight,
									1000);
							doRotateAnim(360);
						} else {
							hideScroller.startScroll(0, currentHideHeight, 0, -currentHideHeight, 1000);
							doRotateAnim(180);
						}
						postInvalidate();
						// Also retracts any pulled-down header while the band snaps.
						resetHeader();
					}
				} else {
					//不存在fill头部滑动
					//在0-顶部位置高度之间，分界点为高度的一半，否则已经上滑或者下滑完成了
					if (currentHideHeight < defalutHideHeight * 0.5 && currentHideHeight > 0) {
						hideScroller.startScroll(0, currentHideHeight, 0, -currentHideHeight, 1000);
						doRotateAnim(180);
						postInvalidate();
						resetHeader();
					} else if (currentHideHeight > defalutHideHeight * 0.5 && currentHideHeight < defalutHideHeight) {
						hideScroller.startScroll(0, currentHideHeight, 0, defalutHideHeight - currentHideHeight,
								1000);
						doRotateAnim(360);
						postInvalidate();
						resetHeader();
					}
				}
				//判断滑动头部效果
				//当前位置在高度和topTips高度之间
				if (currentHideHeight > defalutHideHeight && currentHideHeight < topTipsHeight) {
					//判断上滑还是下滑
					if(isDown){
						// For bands of 200 and 400 with scrollY 300, a downward gesture scrolls
						// back 100 to 200 and an upward one scrolls forward 100 to 400.
						topScroll.startScroll(0, currentHideHeight, 0, defalutHideHeight - currentHideHeight, 1000);
					}else{
						topScroll.startScroll(0, currentHideHeight, 0, topTipsHeight - currentHideHeight, 1000);
					}
					postInvalidate();
				}
				if (current == 0) {
					// Once settled at the very top, any pulled-out header is animated back to
					// hidden.
					resetHeaderView();
				}
				isFlinging = false;
			}
		}
	};

	public void setDefalutHideHeight(int defalutHideHeight) {
		this.defalutHideHeight = defalutHideHeight;
		currentHideHeight = this.defalutHideHeight;
		// Starts scrolled to the band height, so the band begins hidden, and currentHideHeight is
		// set to match.
		scrollTo(0, defalutHideHeight);
	}
	public void setTopTipsHeight(int topTipsHeight){
		this.topTipsHeight=topTipsHeight;
	}

	private void init(Context context) {
		this.context=context;
		defalutHideHeight = 0;
		currentHideHeight = defalutHideHeight;
		// scroller animates the header together with the head container, hScroller animates only
		// the header margin, and hideScroller and topScroll animate this view's own scrollY.
		scroller = new Scroller(context);
		hideScroller = new Scroller(context);
		topScroll = new Scroller(context);
		hScroller = new Scroller(context);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each active Scroller applies its current value, and postInvalidate requests another
		// frame until it finishes. Several can run in the same frame.
		if (scroller.computeScrollOffset()) {
			int hY = scroller.getCurrY();
			headerView.updateMargin( -hY);
			// The head container follows at hY minus the header height, which reaches 0 once the
			// header is fully hidden.
			headContainer.scrollTo(0, hY - headerView.getHeight());
			postInvalidate();
		}
		if (hScroller.computeScrollOffset()) {
			int h = hScroller.getCurrY();
			headerView.updateMargin( -h);
			postInvalidate();
		}
		if (hideScroller.computeScrollOffset()) {
			int y = hideScroller.getCurrY();
			scrollTo(0, y);
			postInvalidate();
		}
		if(topScroll.computeScrollOffset()){
			int y = topScroll.getCurrY();
			scrollTo(0, y);
			postInvalidate();
		}
		// Keeps currentHideHeight in step with animated scrolling.
		currentHideHeight = getScrollY();
	}

	/**
	 * 显示header
	 *
	 * @param height
	 */
	private void updateHeader(int height) {
		// Adds the delta to the cached margin and scrolls headContainer to -(headerHeight +
		// margin), moving it down by the visible part of the header.
		int tMargin = headerView.getTopMargin() + height;
		headerView.updateMargin(tMargin);
		headContainer.scrollTo(0, -(headerHeight + tMargin));
	}

	final void resetHeaderView() {
		int tMargin = headerView.getTopMargin();
		// If the header is already hidden, only the head container is reset. Otherwise the
		// animation runs from -margin to headerHeight; for example, margin -60 with height 120
		// runs from 60 to 120 over 400 ms.
		if (tMargin == -headerHeight) {
			headContainer.scrollTo(0, 0);
		} else {
			scroller.startScroll(0, -tMargin, 0, headerHeight + tMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	final void resetHeader() {
		int tMargin = headerView.getTopMargin();
		// Unlike resetHeaderView, the head container jumps to 0 at once and only the margin is
		// animated, via hScroller.
		headContainer.scrollTo(0, 0);
		hScroller.startScroll(0, -tMargin, 0, headerHeight + tMargin, SCROLL_DURATION);
		invalidate();
	}

	public void changeHideState() {
		currentHideHeight = getScrollY();
		// An offset at or past the band height expands to 0, and exactly 0 collapses to
		// defalutHideHeight. Any offset in between only retracts the header. While
		// defalutHideHeight is 0, every non-negative offset takes the first branch.
		if (currentHideHeight >= defalutHideHeight) {
			hideScroller.startScroll(0, currentHideHeight, 0, -currentHideHeight, 1000);
			doRotateAnim(180);
			postInvalidate();
		} else if (currentHideHeight == 0) {
			hideScroller.startScroll(0, currentHideHeight, 0, defalutHideHeight, 1000);
			doRotateAnim(360);
			postInvalidate();
		}
		resetHeader();
	}

	public void setHeadContainer(View headContainer) {
		this.headContainer = headContainer;
	}

	private View headContainer;

	/**
	 * 旋转
	 *
	 * @param degree
	 */
	final void doRotateAnim(int degree) {
		Resources res = getResources();
		// The bitmap is reloaded and rotated from the drawable on each call, so the angle is
		// absolute and does not add to the previous one.
		BitmapDrawable bitmapDrawable = (BitmapDrawable)res.getDrawable(R.drawable.atom_vacation_lm_arrow_down);
		Bitmap bitmap = setRotate(bitmapDrawable.getBitmap(), degree);
		if (bitmap != null && img_titie_arrow != null) {
			img_titie_arrow.setImageBitmap(bitmap);
		}
		// Only the exact angles 180 and 360 change the label; the drag-time angles from
		// onTouchEvent leave it as it is.
		if (degree == 180) {
			if(tvTitleArrowText!=null){
				tvTitleArrowText.setText("收起");
			}
		} else if (degree == 360 && tvTitleArrowText != null) {
			tvTitleArrowText.setText("展开");
		}
	}

	/**
	 * 根据起始角度对所传入的Bitmap进行旋转
	 *
	 * @param bitmap     要处理的图片
	 * @param degreesToRotate 起始角度
	 * @return 生成方向的图片
	 */
	private Bitmap setRotate(Bitmap bitmap, int degreesToRotate) {
		Bitmap result = null;
		// Returns null for 0 degrees, for a null bitmap or after a caught error, and doRotateAnim
		// then keeps the old image.
		if (degreesToRotate != 0 && bitmap != null) {
			try {
				final Matrix m = new Matrix();
				m.postRotate(degreesToRotate);
				Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				Matrix m1 = new Matrix();
				// Crops the rotated bitmap back to the original size, centred, on each axis that
				// grew. For example, a 40x20 image turned 90 degrees becomes 20x40, so the third
				// branch keeps 20x20 starting at y 10. A 180-degree turn keeps the size and takes
				// the last branch.
				if (new_bitmap.getWidth() > bitmap.getWidth() && new_bitmap.getHeight() > bitmap.getHeight()) {
					result = Bitmap.createBitmap(new_bitmap, (new_bitmap.getWidth() - bitmap.getWidth()) / 2,
							(new_bitmap.getHeight() - bitmap.getHeight()) / 2, bitmap.getWidth(), bitmap.getHeight(), m1,
							true);
				} else if (new_bitmap.getWidth() > bitmap.getWidth() && new_bitmap.getHeight() <= bitmap.getHeight()) {
					result = Bitmap.createBitmap(new_bitmap, (new_bitmap.getWidth() - bitmap.getWidth()) / 2, 0,
							bitmap.getWidth(), new_bitmap.getHeight(), m1, true);
				} else if (new_bitmap.getWidth() <= bitmap.getWidth() && new_bitmap.getHeight() > bitmap.getHeight()) {
					result = Bitmap
							.createBitmap(new_bitmap, 0, (new_bitmap.getHeight() - bitmap.getHeight()) / 2, new_bitmap
									.getWidth(), bitmap.getHeight(), m1, true);
					new_bitmap.recycle();
				} else {
					result = Bitmap.createBitmap(new_bitmap, 0, 0, new_bitmap.getWidth(), new_bitmap.getHeight(), m1,
							true);
				}
				if (bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (OutOfMemoryError e) {
			} catch (Exception e) {
			}
		}
		return result;
	}

	private TextView tvTitleArrowText;
	private ImageView img_titie_arrow;
	private View ll_empty_bg;
	private View llTitleBottom, llTitleTop;

	public void setLlTitleBottom(View llTitleBottom) {
		this.llTitleBottom = llTitleBottom;
	}

	public void setLlTitleTop(View llTitleTop) {
		this.llTitleTop = llTitleTop;
	}

	/**
	 * @param ll_empty_bg the ll_empty_bg to set
	 */
	public void setLl_empty_bg(View ll_empty_bg) {
		this.ll_empty_bg = ll_empty_bg;
	}

	public void setImg_titie_arrow(ImageView img_titie_arrow) {
		this.img_titie_arrow = img_titie_arrow;
	}

	public void setTitleArrowText(TextView tvTitleArrowText) {
		this.tvTitleArrowText = tvTitleArrowText;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (headContainer != null) {
			// The head container follows the scroll only past the band: with defalutHideHeight
			// 200, t 250 scrolls it by 50.
			if (t >= this.defalutHideHeight) {
				headContainer.scrollTo(0, t - this.defalutHideHeight);
			} else {
				headContainer.scrollTo(0, 0);
			}
		}
		if (ll_empty_bg != null) {
			// Past titleHeight the head container and the empty background are hidden together.
			if (t > titleHeight) {
				headContainer.setVisibility(View.INVISIBLE);
				ll_empty_bg.setVisibility(View.INVISIBLE);
			} else {
				headContainer.setVisibility(View.VISIBLE);
				ll_empty_bg.setVisibility(View.VISIBLE);
			}
		}
		if(llTitleBottom!=null&&llTitleTop!=null){
			// Both title views start moving 9 dp before topTipsHeight. With 9 dp = 27 px and
			// topTipsHeight 400, t 380 scrolls them by 7.
			if (t >= topTipsHeight-BitmapHelper.dip2px(9.0f)) {
				llTitleTop.scrollTo(0, t - topTipsHeight + BitmapHelper.dip2px(9.0f));
				llTitleBottom.scrollTo(0, t - topTipsHeight +BitmapHelper.dip2px(9.0f));
			} else {
				llTitleTop.scrollTo(0, 0);
				llTitleBottom.scrollTo(0, 0);
			}
		}
		// Reaching either end of the band sets the arrow and label, which also covers snaps and
		// programmatic scrolls.
		if(t==0){
			doRotateAnim(180);
		}
		if(t==this.defalutHideHeight){
			doRotateAnim(360);
		}
	}
}
