/*
 * Swing combo box model that reuses the parent's list for order and its set for duplicate checks,
 * keeps both in step on each insert or removal, and holds one selected item whose changes it
 * reports to listeners.
 */
package it.uniroma1.dis.mastro.protege.models;

import java.io.Serializable;

import javax.swing.MutableComboBoxModel;

public class MastroComboBoxModel<E> extends MastroListModel<E> implements MutableComboBoxModel<E>, Serializable {

	private static final long serialVersionUID = 2352788753236287610L;
	
	private E selectedItem;

	@Override
	public void addElement(E item) {
		if (!contains(item)) {
			list.add(item);
			set.add(item);
			fireIntervalAdded(this, list.size() - 1, list.size() - 1);
		}		
	}

	@Override
	public void removeElement(Object obj) {
		E item = (E) obj;
		if (contains(item)) {
			// The index is read before removal so the removed event reports the item's old
			// position.
			int index = list.indexOf(item);
			list.remove(item);
			set.remove(item);
			fireIntervalRemoved(this, index, index);
		}		
	}

	@Override
	public void insertElementAt(E item, int index) {
		if (!contains(item)) {
			list.add(index, item);
			set.add(item);
			fireIntervalAdded(this, index, index);
		}					
	}

	@Override
	public void removeElementAt(int index) {
		if (index < list.size()) {
			E item = list.remove(index);
			set.remove(item);
			fireIntervalRemoved(this, index, index);
		}		
	}

	@Override
	public void setSelectedItem(Object obj) {
		E item = (E) obj;
		// A null-safe comparison, so listeners hear only of a real change; -1, -1 is the Swing
		// signal for a selection change.
		if ((selectedItem != null && !selectedItem.equals(item)) || (selectedItem == null && item != null)) {
			selectedItem = item;
			fireContentsChanged(this, -1, -1);
		}		
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}
	
	

}
