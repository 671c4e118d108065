/*
 * Expandable list adapter that shows each bound bank card in AppState's shared cardList as a
 * group, with action rows as its children. Group and child views read cardList directly by
 * position, so the list must not change without the adapter being refreshed. A card whose status
 * is "1" gets a default marker, the default background and two child rows. Any other status gets
 * the normal background and three rows.
 */
package com.pay.plugin.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.upomp.lthj.plugin.model.BankCardData;
import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.widget.LineFrameView;

public class CardListAdapter extends BaseExpandableListAdapter {

	/**
	 * 主Activity
	 */
	final BankCardInfoActivity activity;
	
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public CardListAdapter(BankCardInfoActivity activity) {
		
		this.activity = activity;
	}

	/**
	 * 取得指定卡信息
	 * @param position 指定序号
	 * @return 已绑定卡信息
	 */
	public BankCardData getCardItem(int position) {
		
		// Casts the shared list entry, so an index outside the list throws, and so does an entry
		// that is not BankCardData.
		return (BankCardData)AppState.getInstance().cardList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No child object is exposed, because child rows are built only from their positions in
		// getChildView.
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		
		// convertView is ignored and a new row is inflated on every call, so no row views are
		// recycled.
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View view = inflater.inflate(ResourceIds.cardChildLayout(), null);

		TextView textView = (TextView)view.findViewById(ResourceIds.cardChildTextId());
		ImageView imageView = (ImageView)view.findViewById(ResourceIds.cardChildImageId());

		switch (childPosition) {
	      case 0:
	    	  
	    	  // Row 0 shows the same first action for every card.
	    	  textView.setText(ResourceIds.firstActionText());
	    	  imageView.setImageResource(ResourceIds.firstActionIcon());
			  break;
	      case 1:
	    	  
	    	  // Row 1 depends on status: a status "1" card has only two rows, so it shows the last
	    	  // action here, while other cards show the non-default action and move the last
	    	  // action to row 2.
	    	  String stauts = ((BankCardData)AppState.getInstance().cardList.get(groupPosition)).status;
	    	  
	    	  // Because the constant comes first, a null status is treated as not "1" and falls
	    	  // into the else branch.
	    	  if ("1".equals(stauts)) {
	    		  
		    	  textView.setText(ResourceIds.lastActionText());
	    		  imageView.setImageResource(ResourceIds.lastActionIcon());
	    	  }
	    	  else {

		    	  textView.setText(ResourceIds.nonDefaultActionText());
	    		  imageView.setImageResource(ResourceIds.nonDefaultActionIcon());
	    	  }
	    	  break;
	      case 2:
	    	  
	    	  textView.setText(ResourceIds.lastActionText());
    		  imageView.setImageResource(ResourceIds.lastActionIcon());
	    	  break;
		}

		return view;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		
		// This count must agree with getChildView: status "1" gives rows 0 and 1, and any other
		// status gives rows 0, 1 and 2. A null status throws here.
		String stauts = ((BankCardData)AppState.getInstance().cardList.get(groupPosition)).status;
		
		if (stauts.equals("1")) {
			
			return 2;
		}
		else {
			
			return 3;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
		
		return getCardItem(groupPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {

		return AppState.getInstance().cardList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View view = inflater.inflate(ResourceIds.cardGroupLayout(), null);
		LineFrameView linearLayout = (LineFrameView)view.findViewById(ResourceIds.cardGroupTitleId());
		BankCardData item = (BankCardData)AppState.getInstance().cardList.get(groupPosition);
		// The title joins expiry, the formatted card number and the last four characters of
		// maskedPan. For example, a maskedPan of length 16 contributes characters 12 to 15. A
		// maskedPan shorter than four characters throws.
		String cardNum = item.expiry + CardFormatter.format(item.cardNo) + item.maskedPan.subSequence(item.maskedPan.length() - 4, item.maskedPan.length());
		linearLayout.setText(cardNum);

		ImageView imageView = (ImageView)view.findViewById(ResourceIds.cardGroupImageId());
		
		int image;
		// For a non-default card the marker is set to INVISIBLE rather than GONE, so the layout
		// keeps the same space for it.
		if ("1".equals(item.status)) {
			
    		view.findViewById(ResourceIds.cardDefaultMarkId()).setVisibility(View.VISIBLE);
			image = ResourceIds.defaultCardBackground();
		}
		else {
			
			view.findViewById(ResourceIds.cardDefaultMarkId()).setVisibility(View.INVISIBLE);
			image = ResourceIds.normalCardBackground();
		}
		imageView.setBackgroundResource(image);

		return view;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay tied to a card when the list changes.
		return false;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
		
	/* (non-Javadoc)
	 * @see android.widget.BaseExpandableListAdapter#onGroupCollapsed(int)
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseExpandableListAdapter#onGroupExpanded(int)
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
}
