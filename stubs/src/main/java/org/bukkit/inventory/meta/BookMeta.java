package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Bukkit's BookMeta: a book's author, title and pages.
 */
public class BookMeta extends ItemMeta {
  private String author;
  private String title;
  private List<String> pages = new ArrayList<>();

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Any length is kept, whereas Bukkit's setTitle refuses an over-long title.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  public List<String> getPages() {
    return List.copyOf(pages);
  }

  public void setPages(List<String> pages) {
    this.pages = new ArrayList<>(pages);
  }

  public void setPages(String... pages) {
    setPages(Arrays.asList(pages));
  }

  /**
   * No limit on page count or page length, unlike Bukkit.
   */
  public void addPage(String... pages) {
    this.pages.addAll(Arrays.asList(pages));
  }

  public int getPageCount() {
    return pages.size();
  }

  public boolean equals(Object o) {
    return o instanceof BookMeta && Objects.equals(author, ((BookMeta) o).author)
        && Objects.equals(title, ((BookMeta) o).title) && pages.equals(((BookMeta) o).pages);
  }

  public int hashCode() {
    return Objects.hash(author, title, pages);
  }

  public BookMeta clone() {
    BookMeta meta = (BookMeta) super.clone();
    meta.pages = new ArrayList<>(pages);
    return meta;
  }
}
