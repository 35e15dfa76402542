/*
 * Supplies a JFace tree viewer with a flat list of strings: inputChanged copies the viewer's input
 * list into lt, getElements hands lt back as an array, and every node reports no children and no
 * parent, so the tree shows one level only.
 */
package es.synonia.aries.plugin.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeContentProviderSimple implements ITreeContentProvider{

	List<String> lt= new ArrayList<String>();
	
	@Override
	public Object[] getChildren(Object parentElement) {
		
		return new Object[] {};
	}

	@Override
	public Object getParent(Object element) {

		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		
		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		
		String [] textos= lt.toArray(new String[lt.size()]);
		return textos;
	}

	@Override
	public void dispose() {

		
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
		lt.clear();
		
		// El visor pasa null al quitar la entrada o al liberarse
		if (newInput == null)
			return;
		
		// A non-null input must be a List whose items are all Strings; any other input type or
		// item type throws ClassCastException here or in the cast below.
		for(int i=0;i<((List) newInput).size();i++){
			
			String elem=(String) ((List) newInput).get(i);
			lt.add(elem);
		}
		
	}

}
