/*
 * Contract for a list row that reports its view type and builds or reuses its own view.
 */
package mx.com.quarano.playbook.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface Item {

	public int getViewType();

	public View getView(LayoutInflater inflater, View convertView);

}
