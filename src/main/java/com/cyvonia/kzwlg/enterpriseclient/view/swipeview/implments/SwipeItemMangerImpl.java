package com.cyvonia.kzwlg.enterpriseclient.view.swipeview.implments;

import android.view.View;

import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.SwipeLayout;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录列表中哪些行处于打开状态，并在行被复用时恢复它们。
 * Single 模式下同一时刻只允许打开一行。
 */
public class SwipeItemMangerImpl {

	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Multiple;
	private final SwipeAdapterInterface swipeAdapter;
	private final Set<Integer> openPositions = new HashSet<Integer>();
	private final Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();

	public SwipeItemMangerImpl(SwipeAdapterInterface swipeAdapter) {
		this.swipeAdapter = swipeAdapter;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		openPositions.clear();
		for (SwipeLayout layout : shownLayouts) {
			layout.close(false);
		}
	}

	/** 新生成的行：挂上监听并按记录恢复开合状态 */
	public void initialize(View target, int position) {
		SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(swipeAdapter
				.getSwipeLayoutResourceId(position));
		if (swipeLayout == null) {
			return;
		}
		PositionListener listener = new PositionListener(position);
		swipeLayout.setSwipeListener(listener);
		swipeLayout.setTag(swipeAdapter.getSwipeLayoutResourceId(position), listener);
		shownLayouts.add(swipeLayout);
		restore(swipeLayout, position);
	}

	/** 复用的行：更新它代表的位置并恢复开合状态 */
	public void updateConvertView(View target, int position) {
		SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(swipeAdapter
				.getSwipeLayoutResourceId(position));
		if (swipeLayout == null) {
			return;
		}
		PositionListener listener = (PositionListener) swipeLayout.getTag(swipeAdapter
				.getSwipeLayoutResourceId(position));
		if (listener == null) {
			initialize(target, position);
			return;
		}
		listener.position = position;
		restore(swipeLayout, position);
	}

	private void restore(SwipeLayout swipeLayout, int position) {
		if (openPositions.contains(position)) {
			swipeLayout.open(false);
		} else {
			swipeLayout.close(false);
		}
	}

	public void closeItem(int position) {
		openPositions.remove(position);
		for (SwipeLayout layout : shownLayouts) {
			PositionListener listener = (PositionListener) layout.getTag(swipeAdapter
					.getSwipeLayoutResourceId(position));
			if (listener != null && listener.position == position) {
				layout.close();
			}
		}
	}

	public void closeAllItems() {
		openPositions.clear();
		for (SwipeLayout layout : shownLayouts) {
			layout.close();
		}
	}

	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
		for (SwipeLayout layout : shownLayouts) {
			if (layout.isOpen()) {
				layouts.add(layout);
			}
		}
		return layouts;
	}

	private class PositionListener implements SwipeLayout.SwipeListener {
		int position;

		PositionListener(int position) {
			this.position = position;
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == Mode.Single) {
				openPositions.clear();
				for (SwipeLayout other : shownLayouts) {
					if (other != layout) {
						other.close();
					}
				}
			}
			openPositions.add(position);
		}

		@Override
		public void onClose(SwipeLayout layout) {
			openPositions.remove(position);
		}
	}
}
