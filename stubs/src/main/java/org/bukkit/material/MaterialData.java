package org.bukkit.material;

/**
 * Stand-in for Bukkit's MaterialData: the data of a block's type. Only signs carry any here.
 */
public class MaterialData {
}
