/*
 * Combines a header view and a content view inside an inner scroll view into one table whose
 * columns line up. Whenever headers or data change, column widths are computed from the measured
 * text and pushed to both children. Clicks inside the inner scroll view are forwarded as a Y
 * position to the content view. When the content reports a selected row's vertical range, the
 * inner scroll view is scrolled just enough to show it.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.CanvasTextUtil;

public class TableView extends LinearLayout implements InnerScrollView.ClickYPositionListener, TableContentView.OnTableYPositionUpdatedListener {

	private TableHeaderView headerView;
	private TableContentView contentView;
	private InnerScrollView scrollView;

	/**
	 * Computed lazily on the first width calculation as a quarter of the screen width minus the
	 * cell padding, then kept.
	 */
	private int minColumnWidth;
	private int[] widths;
	private int cellPadding;

	private String[] headers;
	private String[][] data;

	private ScrollView parentScrollView;

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.captial_anal_tabview_layout, this);
		scrollView = (InnerScrollView) findViewById(R.id.innerScrollView);
		headerView = (TableHeaderView) findViewById(R.id.headerview);
		contentView = (TableContentView) findViewById(R.id.contentview);
		cellPadding = getResources().getDimensionPixelOffset(R.dimen.dip5);
		scrollView.setClickYPositonListener(this);
		contentView.setTableSelectedChangedYPositionUpdatedChangedListener(this);
	}

	public void setParentScrollView(ScrollView sv) {
		parentScrollView = sv;
		scrollView.setParentScrollView(sv);
	}

	public void setTableSelectedChangedListener(TableContentView.OnTableSelectedChangedListener listener) {
		contentView.setTableSelectedChangedListener(listener);
	}

	/**
	 * Scrolls the outer scroll view toward its bottom before the new row is added.
	 */
	public void addRow(String caberstand, String time) {
		if (parentScrollView != null) {
			parentScrollView.smoothScrollTo(0, parentScrollView.getBottom());
		}
		contentView.addRow(caberstand, time);
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
		computeColumnWidths();
		headerView.setHeaders(this.headers);
		headerView.setWidths(widths);
		// The content only gets widths once data exists; setData pushes them otherwise.
		if (data != null) {
			contentView.setWidths(widths);
		}
	}

	public void setData(String[][] data) {
		this.data = data;
		computeColumnWidths();
		headerView.setWidths(widths);
		contentView.setData(data);
		contentView.setWidths(widths);
	}

	/**
	 * Widths are rebuilt from the headers on each call, and data can only widen them. With screen
	 * width 1080 and padding 10, the minimum is 260. A header measuring 200 gives max(210, 260) =
	 * 260, and a cell measuring 300 then widens that column to 310.
	 */
	private void computeColumnWidths() {
		if (minColumnWidth == 0) {
			minColumnWidth = AppConfig.getInstance().getScreenWidth() / 4 - cellPadding;
		}
		if (headers != null && headers.length > 0) {
			widths = new int[headers.length];
			for (int i = 0; i < headers.length; i++) {
				int headerWidth = CanvasTextUtil.getTextWidth(headers[i], headerView.getTextSize()) + cellPadding;
				widths[i] = Math.max(headerWidth, minColumnWidth);
			}
		}
		// Without headers, widths stays null and the data does not affect the column sizes.
		if (data != null && data.length > 0 && widths != null && widths.length > 0) {
			for (int i = 0; i < data.length; i++) {
				// The last entry of each row is not measured, so a row may hold at most one entry
				// more than there are headers.
				for (int j = 0; j < data[i].length - 1; j++) {
					int contentWidth = CanvasTextUtil.getTextWidth(data[i][j], contentView.getTextSize()) + cellPadding;
					widths[j] = Math.max(contentWidth, widths[j]);
				}
			}
		}
	}

	@Override
	public void onClickYPosition(int postition) {
		contentView.setClickYPositon(postition);
	}

	@Override
	public void ensureVisible(float top, float bottom) {
		int scorllY = scrollView.getScrollY();
		int visibleHeight = scrollView.getScrollY() + scrollView.getHeight();
		if (top < scorllY) {
			scrollView.scrollBy(0, -(int) (scorllY - top));
		} else if (bottom > visibleHeight) {
			scrollView.scrollBy(0, (int) (bottom - visibleHeight));
		}
	}
}
