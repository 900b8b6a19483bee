/*
 * A List backed by an ArrayList whose elements must implement Tagged, with an optional title and
 * subtitle, so a list of model objects can itself be a Tagged element and be parceled. Every List
 * method passes through to the inner list, either directly or through getItem, insertItem,
 * addItem, removeItemAt and replaceItem. Callers therefore get ArrayList behavior, including its
 * index exceptions. Parceling writes the size, then each element with writeValue, then title and
 * subtitle, and the Parcel constructor reads in that order.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Group<T extends Tagged> implements Parcelable, Tagged, List<T>
{
	/**
	 * Never null once built, because both constructors assign a new list before any other access.
	 */
	private ArrayList<T> items = null;
	private String title;
	private String subtitle;

	public Group()
	{
		items = new ArrayList<T>();
	}

	public Group(Parcel in)
	{
		items = new ArrayList<T>();
		int len = in.readInt();
		for (int i = 0; i < len; i++)
		{
			// readValue returns Object, so this cast is unchecked at run time. Each element comes
			// back as whatever type writeValue recorded for it, found through Tagged's class
			// loader.
			items.add((T) in.readValue(Tagged.class.getClassLoader()));
		}

		title = in.readString();
		subtitle = in.readString();
	}

	public T getItem(int index)
	{
		return items.get(index);
	}

	public void insertItem(int location, T object)
	{
		items.add(location, object);
	}

	public boolean addItem(T object)
	{
		return items.add(object);
	}

	public T removeItemAt(int location)
	{
		return items.remove(location);
	}

	public T replaceItem(int location, T object)
	{
		return items.set(location, object);
	}

	@Override
	public void add(int location, T object)
	{
		insertItem(location, object);
	}

	@Override
	public boolean add(T object)
	{
		return addItem(object);
	}

	/**
	 * The parameter is a raw Collection, so the compiler does not check added elements against T;
	 * the same holds for the other Collection methods here.
	 */
	@Override
	public boolean addAll(int location, Collection collection)
	{
		return items.addAll(location, collection);
	}

	@Override
	public boolean addAll(Collection collection)
	{
		return items.addAll(collection);
	}

	@Override
	public void clear()
	{
		items.clear();
	}

	@Override
	public boolean contains(Object object)
	{
		return items.contains(object);
	}

	@Override
	public boolean containsAll(Collection collection)
	{
		return items.containsAll(collection);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public T get(int location)
	{
		return getItem(location);
	}

	@Override
	public int indexOf(Object object)
	{
		return items.indexOf(object);
	}

	@Override
	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	/**
	 * Hands out the inner list's iterator, so removing through it changes this Group, and changing
	 * the Group outside it during iteration makes it fail fast.
	 */
	@Override
	public Iterator<T> iterator()
	{
		return items.iterator();
	}

	@Override
	public int lastIndexOf(Object object)
	{
		return items.lastIndexOf(object);
	}

	@Override
	public ListIterator<T> listIterator()
	{
		return items.listIterator();
	}

	@Override
	public ListIterator<T> listIterator(int location)
	{
		return items.listIterator(location);
	}

	@Override
	public T remove(int location)
	{
		return removeItemAt(location);
	}

	@Override
	public boolean remove(Object object)
	{
		return items.remove(object);
	}

	@Override
	public boolean removeAll(Collection collection)
	{
		return items.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection collection)
	{
		return items.retainAll(collection);
	}

	@Override
	public T set(int location, T object)
	{
		return replaceItem(location, object);
	}

	@Override
	public int size()
	{
		return items.size();
	}

	/**
	 * Returns a view backed by the inner list, so changes made through it change this Group.
	 */
	@Override
	public List<T> subList(int start, int end)
	{
		return items.subList(start, end);
	}

	@Override
	public Object[] toArray()
	{
		return items.toArray();
	}

	@Override
	public Object[] toArray(Object[] array)
	{
		return items.toArray(array);
	}

	/**
	 * Each element goes through Parcel.writeValue, so every item must be a type writeValue
	 * supports, such as a Parcelable, or writing throws. Example: two items give the int 2, two
	 * values, then title and subtitle.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(items.size());
		for (T item : items)
		{
			out.writeValue(item);
		}

		out.writeString(title);
		out.writeString(subtitle);		
	}

	/**
	 * Reading always produces a raw Group<Tagged>; the element type a caller expects holds only
	 * through the unchecked casts where the group is used.
	 */
	public static final Creator<Group> CREATOR = new Creator<Group>()
		{

			public Group[] arrayOf(int size)
			{
				return new Group[size];
			}

			public Group readFrom(Parcel in)
			{
				return new Group<Tagged>(in);
			}

            @Override
            public Group createFromParcel(Parcel in) {
                return readFrom(in);
            }

            @Override
            public Group[] newArray(int size) {
                return arrayOf(size);
            }

		};
}
