/*
 * Shows an eight-column table in a RecyclerView and reports row taps back to one AdapterView-style
 * listener. setData supplies two parallel vectors, the rows as String arrays and one text color
 * per row, and triggers a full redraw. onCreateView inflates each row and attaches an
 * EntrustCcItemClickListener that calls back into onItemViewClick. bindRow writes the eight cells
 * and records the bound position on the holder, so a later click can report the right row.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.Vector;

/**
 * 8列表格行的Adapter，每行8列使用同一种文字颜色
 */
public class EntrustCcAdapter
		extends RecyclerView.Adapter<EntrustCcAdapter.EntrustCcViewHolder>
{

	private LayoutInflater inflater;

	/**
	 * Each entry must hold at least eight strings, since bindRow reads indexes 0 to 7 without
	 * checking length.
	 */
	private Vector<String[]> rowData;

	/**
	 * Runs parallel to rowData: the entry at index i colors every cell of row i, so it needs at
	 * least as many entries as rowData.
	 */
	private Vector<Integer> rowColors;

	private AdapterView.OnItemClickListener onItemClickListener;

	public EntrustCcAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Keeps the given vectors themselves and redraws every row at once. This must be called before
	 * the list first measures, because getItemCount reads rowData.size().
	 */
	public void setData(Vector<String[]> rowData, Vector<Integer> rowColors)
	{
		this.rowData = rowData;
		this.rowColors = rowColors;
		notifyDataSetChanged();
	}

	@Override
	public EntrustCcViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = inflater.inflate(R.layout.trade_entrust_cc_item, parent, false);
		EntrustCcViewHolder viewHolder = new EntrustCcViewHolder(itemView);
		// Each new row view gets its own listener holding that view and its holder, so clicks need
		// no position lookup.
		itemView.setOnClickListener(EntrustCcItemClickListener.create(this, itemView, viewHolder));
		return viewHolder;
	}

	final void onItemViewClick(
			View itemView,
			EntrustCcViewHolder holder,
			View view)
	{
		if (onItemClickListener != null)
		{
			// The parent argument is always null and the id is the row view's resource id, not a
			// data id; receivers should rely only on the position.
			onItemClickListener.onItemClick(null, itemView, holder.position, itemView.getId());
		}
	}

	@Override
	public void onBindViewHolder(EntrustCcViewHolder holder, int position)
	{
		bindRow(holder, position);
	}

	public void bindRow(EntrustCcViewHolder holder, int position)
	{
		// Stored here because onItemViewClick reads it; a recycled holder reports whichever row it
		// was last bound to.
		holder.position = position;
		holder.textCell1.setText(rowData.get(position)[0]);
		holder.textCell2.setText(rowData.get(position)[1]);
		holder.textCell3.setText(rowData.get(position)[2]);
		holder.textCell4.setText(rowData.get(position)[3]);
		holder.textCell5.setText(rowData.get(position)[4]);
		holder.textCell6.setText(rowData.get(position)[5]);
		holder.textCell7.setText(rowData.get(position)[6]);
		holder.textCell8.setText(rowData.get(position)[7]);

		// One color for the whole row: for position 2, all eight cells take rowColors.get(2).
		holder.textCell1.setTextColor(rowColors.get(position));
		holder.textCell2.setTextColor(rowColors.get(position));
		holder.textCell3.setTextColor(rowColors.get(position));
		holder.textCell4.setTextColor(rowColors.get(position));
		holder.textCell5.setTextColor(rowColors.get(position));
		holder.textCell6.setTextColor(rowColors.get(position));
		holder.textCell7.setTextColor(rowColors.get(position));
		holder.textCell8.setTextColor(rowColors.get(position));
		holder.divider.setVisibility(View.VISIBLE);
	}

	@Override
	public int getItemCount()
	{
		return rowData.size();
	}

	static class EntrustCcViewHolder
			extends RecyclerView.ViewHolder {

		int position;

		TextView textCell1;

		TextView textCell2;

		TextView textCell3;

		TextView textCell4;

		TextView textCell5;

		TextView textCell6;

		TextView textCell7;

		TextView textCell8;

		View divider;

		public EntrustCcViewHolder(View itemView)
		{
			super(itemView);
			textCell1 = (TextView) itemView.findViewById(R.id.tv_1);
			textCell2 = (TextView) itemView.findViewById(R.id.tv_2);
			textCell3 = (TextView) itemView.findViewById(R.id.tv_3);
			textCell4 = (TextView) itemView.findViewById(R.id.tv_4);
			textCell5 = (TextView) itemView.findViewById(R.id.tv_5);
			textCell6 = (TextView) itemView.findViewById(R.id.tv_6);
			textCell7 = (TextView) itemView.findViewById(R.id.tv_7);
			textCell8 = (TextView) itemView.findViewById(R.id.tv_8);
			divider = itemView.findViewById(R.id.v);
		}
	}
}
