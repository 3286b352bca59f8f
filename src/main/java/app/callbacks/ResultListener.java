package app.callbacks;

import androidx.work.c_2;

/**
 * Reports a named result with its output, or its cancellation.
 */
public interface ResultListener 
{
	void onResult(String name, c_2 output);
	void onCancelled(String name);
}
