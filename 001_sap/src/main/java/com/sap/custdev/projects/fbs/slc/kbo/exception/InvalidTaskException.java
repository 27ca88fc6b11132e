package com.sap.custdev.projects.fbs.slc.kbo.exception;

/**
 * Thrown when tasks are to be loaded that the knowledge base does not know, or while loaded
 * tasks may not be changed. It carries a message key and its arguments, so that the command
 * layer can report it in the session language.
 */
public class InvalidTaskException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The key of the message that reports an invalid task. */
	public static final String MESSAGE_KEY = "KBO_INVALID_TASK";

	private final Object[] arguments;

	/**
	 * @param task the task (or, during a restore, the reason) that was refused
	 * @param context the knowledge base (or, during a restore, the task names) it was refused for
	 */
	public InvalidTaskException(String task, String context) {
		super("Invalid task " + task + " (" + context + ")");
		this.arguments = new Object[] {task, context};
	}

	public String getMessageKey() {
		return MESSAGE_KEY;
	}

	public Object[] getArguments() {
		return arguments;
	}
}
