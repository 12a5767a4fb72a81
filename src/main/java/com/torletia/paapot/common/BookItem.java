/*
 * Wraps a book ItemStack and edits the BookMeta read once in the constructor. Author, title and
 * page changes go to that meta, and sign() writes it back onto the stack. The getters turn a
 * missing author or title into an empty string.
 */
package com.torletia.paapot.common;

import java.util.Collections;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * A wrapper class for the Book item stack to make dealing with Book items
 * easier.
 *
 */
public class BookItem {

  private ItemStack stack = null;
  private BookMeta meta;
  
  public BookItem(ItemStack bookStack) {
    this.stack = bookStack;
    // The cast expects book meta, so any other kind of item meta fails here with a
    // ClassCastException.
    this.meta = (BookMeta) bookStack.getItemMeta();
    stack.setItemMeta(meta);
  }
  
  public String getAuthor() {
    String author = meta.getAuthor();
    if(author == null) 
      return "";
    return author;
  }
  
  public void setAuthor(final String author) {
    meta.setAuthor(author);
  }
  
  public void setTitle(final String title) {
    // null or empty titles are ignored
    if(title != null && !title.equals(""))
      meta.setTitle(title);
  }
  
  public String getTitle() {
    String title = meta.getTitle();
    if(title == null) 
      return "";
    return title;
  }
  
  public List<String> listPages() {
    return meta.getPages();
  }
  
  public void setPages(final List<String> newpages) {
    meta.setPages(newpages);
  }
  
  public void setPages(final String... newpages) {
    meta.setPages(newpages);
  }
  
  public void addPages(final String... newpages) {
    if(newpages == null)
      return;
    
    // Empty varargs on a book with no pages add a single empty page. Empty varargs on a book that
    // already has pages add nothing, because the loop runs zero times.
    if(newpages.length ==0 && meta.getPageCount()==0)
      meta.addPage("");
    else 
      for(String newpage:newpages) {
        meta.addPage(newpage);
      }
  }
  
  public void removePages() {
    meta.setPages(Collections.emptyList());
  }

  public boolean sign() {
    // Returns setItemMeta's result, so false means the edited meta was not applied.
    return stack.setItemMeta(meta);
  }

  public ItemStack getItemStack() {
    return this.stack;
  }
}
