package net.milkbowl.vault.economy;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for Vault's Economy: each call reads the balances ("players.<name>.balance") and the
 * currency's names ("currency.singular", "currency.plural") from the Vault stand-in's YAML file.
 */
public class Economy {
	private final File file;

	public Economy(File file) { this.file = file; }

	public double getBalance(String player) {
		Object balance = FileConfiguration.loadConfiguration(file).get("players." + player + ".balance");
		return balance instanceof Number ? ((Number) balance).doubleValue() : 0;
	}

	public String currencyNamePlural() { return FileConfiguration.loadConfiguration(file).getString("currency.plural"); }
	public String currencyNameSingular() { return FileConfiguration.loadConfiguration(file).getString("currency.singular"); }
}
