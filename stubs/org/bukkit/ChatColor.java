package org.bukkit;

/** Stand-in for the Bukkit API: only the colour code translation. */
public final class ChatColor {

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		// The code letter keeps its case here; Bukkit lowercases it, so &C gives §c there.
		return textToTranslate.replaceAll("\\Q" + altColorChar + "\\E(?=[0-9a-fk-orA-FK-OR])", "§");
	}
}
