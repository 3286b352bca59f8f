/*
 * Callback pair reporting either a named task's output Data or its cancellation.
 */
package app.callbacks;

import androidx.work.Data;

public interface ResultListener 
{
	void onResult(String name, Data output);
	void onCancelled(String name);
}
