/*
 * Feeds an AutoCompleteTextView with bank names. mAllData keeps the full list and mData the subset
 * now shown; the Filter rebuilds that subset by substring match and swaps it in when results are
 * published. A row click writes the name into the text view, moves the cursor to its end, closes
 * the dropdown and reports the position and name to the listener.
 */
package com.brinonia.obrarel.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brinonia.obrarel.utils.ViewHolderUtil;
import com.obrarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入时按包含的文字筛选银行名称，点击一行填入输入框
 */
public class SearchAdapter extends BaseAdapter implements Filterable {

	public interface OnItemClickLinstener {
		void onClick(int whichButton, Object object);
	}

	private Context mContext;
	private AutoCompleteTextView mTextView;
	private List<String> mAllData;
	private List<String> mData;
	private OnItemClickLinstener mListener;

	public SearchAdapter(Context context, AutoCompleteTextView textView, List<String> data,
			OnItemClickLinstener listener) {
		this.mContext = context;
		this.mTextView = textView;
		this.mAllData = data;
		// A copy, so that publishing filtered results never changes the full list the filter
		// searches.
		this.mData = new ArrayList<String>(data);
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.view_search_item, null);
		}
		final String name = getItem(position);
		((TextView) ViewHolderUtil.get(convertView, R.id.item_content_tv)).setText(name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextView.setText(name);
				mTextView.setSelection(name.length());
				mTextView.dismissDropDown();
				// The position is within the filtered list, not the full data; e.g. with three
				// matches shown, the second reports 1 whatever its place in the full list. The
				// listener must be non-null.
				mListener.onClick(position, name);
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				List<String> values = new ArrayList<String>();
				for (String name : mAllData) {
					// A null constraint keeps every name. Otherwise the trimmed text may appear
					// anywhere in the name and matching is case-sensitive; e.g. "ank" matches
					// "Bank A".
					if (prefix == null || name.contains(prefix.toString().trim())) {
						values.add(name);
					}
				}
				FilterResults results = new FilterResults();
				results.values = values;
				results.count = values.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The reference is replaced rather than the list edited, so getView and getItem
				// always index the latest results.
				mData = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
