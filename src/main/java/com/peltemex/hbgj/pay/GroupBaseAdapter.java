/*
 * Base list adapter over a Group of Tagged items: setItems swaps the backing group and refreshes,
 * while count, item and emptiness queries read it, treating a null group as empty.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.widget.BaseAdapter;

import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.model.Tagged;

public abstract class GroupBaseAdapter<T extends Tagged> extends BaseAdapter {

	/**
	 * Package-private so subclasses in this package can replace it directly, as BankCardAdapter
	 * does.
	 */
	Group<T> items = null;
	
	public GroupBaseAdapter(Context context) {
	}
	
	public void setItems(Group<T> items)  {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard a null group; callers must stay within getCount.
		return this.items.getItem(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return items == null ? true : items.isEmpty();
	}

}
