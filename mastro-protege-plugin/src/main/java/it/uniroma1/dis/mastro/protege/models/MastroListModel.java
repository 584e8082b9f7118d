package it.uniroma1.dis.mastro.protege.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

public class MastroListModel<E> extends AbstractListModel<E> implements ListModel<E> {

	private static final long serialVersionUID = 1983657890356287610L;

	protected Comparator<E> comparator = null;
	
	/**
	 * The list holds the display order. The set gives fast membership checks, and addElement and
	 * removeElement update both together.
	 */
	protected List<E> list;
	
	protected Set<E> set;
	
	/**Constructor*/
	public MastroListModel() {
		list = new ArrayList<E>();
		set = new HashSet<E>();
	}
	
	public MastroListModel(Comparator<E> comp) {
		this.comparator = comp;
		list = new ArrayList<E>();
		set = new HashSet<E>();
	}
	

	/**
	 * Add the specified element to the model. If the list already has a
	 * element that is equal to the one passed in, then nothing will be added
	 * to the list.
	 * 
	 * @param item
	 *            The element to add.
	 */
	public void addElement(E item) {
		if (!this.contains(item)) {
			list.add(item);
			set.add(item);
			fireIntervalAdded(this, list.size() - 1, list.size() - 1);
		}
	}
	
	/**
	 * Only the list changes here, so contains does not see this item unless it was already in the
	 * set.
	 */
	public void addElementWithDuplicates(E item) {
		list.add(item);
		fireIntervalAdded(this, list.size() - 1, list.size() - 1);
	}

	/**
	 * Add the specified collection of elements to the model. If the list
	 * already contains elements that are equal to those being added then
	 * nothing will be added.
	 * 
	 * @param items
	 *            The list of elements to add to the model.
	 * @throws NullPointerException
	 *             If <code>items</code> is <code>null</code>.
	 */
	public void addElements(List<E> items) {
		if(items.isEmpty()){
			return;
		}
		
		// Each item goes through addElement, so a repeated item in items is added once.
		items.forEach(m -> addElement(m));
	}
	
	/**
	 * Removes all elements from the list.
	 */
	public void clear(){
		
		list.clear();
		set.clear();
		fireContentsChanged(this, 0, this.list.size());
	}
	
	/**
	 * Return a list of Elements.
	 */
	
	public List<E> getList(){
		// This is the backing list itself, so changes made through it bypass the set and fire no
		// events.
		return list;
	}
	

	
	/**
	 * Return <code>true</code> if there is an element in the model that is
	 * equal to the one specified. The equality is determined using the specific
	 * implementation of the {@link Object#equals} method.
	 * 
	 * @param item The element to check.
	 * @return True if there is already an element that is equal to the one
	 *         specified or false if not.
	 */
	public boolean contains(E item) {
		// Membership uses the hashCode and equals of E, because the set is a HashSet.
		return set.contains(item);
	}

	/**
	 * Remove the passed in element from the list. If the element does not exist in
	 * the list then nothing will be removed.
	 * 
	 * @param item
	 *            The element to remove.
	 */
	public void removeElement(E item) {
		// List removal drops only the first equal occurrence.
		list.remove(item);
		set.remove(item);
	}
		
	public void setComparator(Comparator<E> comp){
		this.comparator = comp;
	}
	
	public void sort() {
		
		// There is no fallback to natural ordering. A missing comparator throws.
		if (this.comparator == null) {
			throw new NullPointerException("comparator was null");
		}
		
		Collections.sort(list, comparator);	
		
		fireContentsChanged(this, 0, getSize());
	}


	@Override
	public int getSize() {
		return list.size();
	}


	@Override
	public E getElementAt(int index) {
		return list.get(index);
	}

}
