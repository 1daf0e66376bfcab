// Stand-in of the Paper API (no registry serves it): a command with its aliases and usage text.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String usageMessage;

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Abstract in this stub, while Bukkit's base method offers matching online player names.
     */
    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    public String getUsage() {
        return usageMessage;
    }

    /**
     * A null usage stays null here, where Bukkit stores an empty string.
     */
    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }
}
