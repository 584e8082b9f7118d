package it.uniroma1.dis.mastro.protege.utils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Completes the text typed in a field with the first of the given words (IRI templates) that
 * starts with it. The completed part is inserted selected after the caret; the
 * {@link CommitAction}, bound to Enter by the dialogs, accepts it.
 */
public class Autocomplete implements DocumentListener {

	private enum Mode {
		INSERT, COMPLETION
	}

	private final JTextField textField;

	private final List<String> keywords;

	private Mode mode = Mode.INSERT;

	private boolean completing = false;

	public Autocomplete(JTextField textField, List<String> keywords) {
		this.textField = textField;
		this.keywords = new ArrayList<String>(keywords);
		Collections.sort(this.keywords);
	}

	@Override
	public void changedUpdate(DocumentEvent ev) {
	}

	@Override
	public void removeUpdate(DocumentEvent ev) {
		mode = Mode.INSERT;
	}

	@Override
	public void insertUpdate(DocumentEvent ev) {
		// Only typing of single characters is completed, not pasted text or our own insertion.
		if (ev.getLength() != 1 || completing)
			return;
		int pos = ev.getOffset();
		String content;
		try {
			content = textField.getText(0, pos + 1);
		} catch (BadLocationException e) {
			return;
		}
		if (content.isEmpty())
			return;
		for (String keyword : keywords) {
			if (keyword.startsWith(content) && keyword.length() > content.length()) {
				String completion = keyword.substring(content.length());
				// The document cannot be changed inside its own notification.
				SwingUtilities.invokeLater(new CompletionTask(completion, pos + 1));
				return;
			}
		}
		mode = Mode.INSERT;
	}

	private class CompletionTask implements Runnable {
		private final String completion;
		private final int position;

		CompletionTask(String completion, int position) {
			this.completion = completion;
			this.position = position;
		}

		@Override
		public void run() {
			completing = true;
			try {
				textField.getDocument().insertString(position, completion, null);
			} catch (BadLocationException e) {
				return;
			} finally {
				completing = false;
			}
			textField.setCaretPosition(position + completion.length());
			textField.moveCaretPosition(position);
			mode = Mode.COMPLETION;
		}
	}

	/**
	 * Accepts a shown completion (the caret goes to its end); without one it performs the field's
	 * own action.
	 */
	public class CommitAction extends AbstractAction {

		private static final long serialVersionUID = 5794543109646743416L;

		@Override
		public void actionPerformed(ActionEvent ev) {
			if (mode == Mode.COMPLETION) {
				int pos = textField.getSelectionEnd();
				textField.setCaretPosition(pos);
				mode = Mode.INSERT;
			} else {
				textField.postActionEvent();
			}
		}
	}
}
