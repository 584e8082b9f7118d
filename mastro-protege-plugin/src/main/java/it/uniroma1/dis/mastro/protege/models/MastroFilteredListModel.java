package it.uniroma1.dis.mastro.protege.models;

import it.uniroma1.dis.mastro.protege.filters.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A read-only view of a {@link MastroListModel} that shows only the elements accepted by the
 * current {@link Filter}. Without a filter every element of the underlying model is shown.
 * Changes go to the underlying model; this view follows its events.
 */
public class MastroFilteredListModel<E> extends AbstractListModel<E> {

	private static final long serialVersionUID = -4327870427811547316L;

	private final MastroListModel<E> model;

	private Optional<Filter<E>> filter = Optional.empty();

	/**
	 * Indexes in the underlying model of the accepted elements, in model order.
	 */
	private final List<Integer> indexes = new ArrayList<Integer>();

	/**
	 * Size last announced to the listeners.
	 */
	private int shownSize = 0;

	public MastroFilteredListModel(MastroListModel<E> model) {
		this.model = model;
		this.model.addListDataListener(new ListDataListener() {

			@Override
			public void intervalAdded(ListDataEvent e) {
				refilter();
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				refilter();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				refilter();
			}
		});
		refilter();
	}

	/**
	 * Sets the filter (empty for none) and refreshes the shown elements.
	 */
	public void setFilter(Optional<Filter<E>> filter) {
		this.filter = filter;
		refilter();
	}

	private void refilter() {
		indexes.clear();
		if (filter.isPresent()) {
			for (int i = 0; i < model.getSize(); i++) {
				if (filter.get().accept(model.getElementAt(i)))
					indexes.add(i);
			}
		}
		// Announced as removal of all rows and addition of the new ones, so a list drops a
		// selection that no longer points at a shown element.
		if (shownSize > 0)
			fireIntervalRemoved(this, 0, shownSize - 1);
		shownSize = getSize();
		if (shownSize > 0)
			fireIntervalAdded(this, 0, shownSize - 1);
	}

	@Override
	public int getSize() {
		// Without a filter the underlying model is shown as it is, so elements added there
		// without an event are visible too.
		return filter.isPresent() ? indexes.size() : model.getSize();
	}

	@Override
	public E getElementAt(int index) {
		return filter.isPresent() ? model.getElementAt(indexes.get(index)) : model.getElementAt(index);
	}
}
