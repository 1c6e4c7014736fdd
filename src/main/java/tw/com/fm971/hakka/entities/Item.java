/*
 * Separates list items into section headers and ordinary entries through isSection.
 */
package tw.com.fm971.hakka.entities;

public interface Item {
	public boolean isSection();
}
