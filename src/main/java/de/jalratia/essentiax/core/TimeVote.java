/*
 * Runs a server-wide vote to set the time of day in all worlds. One of the four time commands
 * opens a vote through startVote, which counts the starter as the first yes and starts a
 * once-per-second timer; the vote command adds further yes votes. Both paths share voteActive,
 * targetTime, voters, voteYes and votePercent, and whichever path settles the vote first clears
 * voteActive. The vote passes early inside the vote command once the yes share reaches the
 * configured percent, or at the timer's end if the share is still high enough; setTime then
 * applies the result.
 */
package de.jalratia.essentiax.core;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TimeVote implements CommandExecutor {

    private final JavaPlugin plugin;
    /**
     * UUIDs of players who have voted in the current vote; cleared when a new vote starts, so each
     * player can vote once per vote.
     */
    private Set<UUID> voters = new HashSet<>();
    /**
     * Yes count for the current vote; there is no no-vote, so anyone who does not vote counts
     * against it.
     */
    private int voteYes = 0;
    private boolean voteActive = false;
    private String targetTime;
    private int voteDuration;
    private int votePercent;
    /**
     * Handle of the running countdown, kept so an early pass can cancel it.
     */
    private BukkitTask voteTimer;

    public TimeVote(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders are ignored without a message.
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        switch (command.getName().toLowerCase()) {
            case "day":
                return startVote(player, "day");
            case "noon":
                return startVote(player, "noon");
            case "morning":
                return startVote(player, "morning");
            case "night":
                return startVote(player, "night");
            case "vote":
                if (!voteActive) {
                    player.sendMessage("§cThere is no active time vote.");
                    return true;
                }
                if (voters.contains(player.getUniqueId())) {
                    player.sendMessage("§cYou have already voted.");
                    return true;
                }
                voteYes++;
                voters.add(player.getUniqueId());

                int onlinePlayers = Bukkit.getOnlinePlayers().size();
                // Integer division truncates: with 3 players online and 2 yes votes, 200 / 3 gives
                // 66, which passes a 50% threshold.
                int currentPercent = (voteYes * 100) / onlinePlayers;
                Bukkit.broadcastMessage("§e" + player.getName() + " voted! ("
                        + currentPercent + "%/" + votePercent + "%)");

                // An early pass ends the vote and its timer at once, so a new vote is not judged by
                // the old timer.
                if (currentPercent >= votePercent) {
                    setTime(targetTime);
                    Bukkit.broadcastMessage("§aTime has been changed to " + targetTime + "!");
                    voteActive = false;
                    voteTimer.cancel();
                }
                return true;
        }
        // Returning false for a command this class does not handle lets Bukkit show that command's
        // usage text.
        return false;
    }

    private boolean startVote(Player player, String time) {
        if (voteActive) {
            player.sendMessage("§cThere is already a time vote in progress.");
            return true;
        }

        boolean enabled = ConfigHelper.getSafeBoolean(
            plugin.getConfig(), "timevote." + time + ".enabled", true
        );
        if (!enabled) {
            player.sendMessage("§cThis time change is disabled on this server.");
            return true;
        }

        // Korrekte Permission prüfen
        if (!player.hasPermission("essentia." + time) && !player.hasPermission("essentia.time.*")) {
            player.sendMessage("§cYou do not have permission to start this time vote.");
            return true;
        }

        // From here on, further time commands are refused until the vote ends.
        voteActive = true;
        targetTime = time;
        voters.clear();
        // The starter counts as the first yes vote and is added to voters so they cannot vote a
        // second time.
        voteYes = 1;
        voters.add(player.getUniqueId());

        // Both values are read at each vote start, so config changes apply to the next vote; the
        // defaults are 60 seconds and 50%.
        voteDuration = ConfigHelper.getSafeInt(plugin.getConfig(), "timevote.duration", 60);
        votePercent = ConfigHelper.getSafeInt(plugin.getConfig(), "timevote.percent", 50);

        Bukkit.broadcastMessage("§e" + player.getName() + " started a vote to make it " + time + "! Use /vote to accept.");

        int online = Bukkit.getOnlinePlayers().size();
        // Shows the starting share only; even at 100%, with the starter alone online, the vote is
        // settled here by neither path but later by the timer or a vote command.
        int currentPercent = (voteYes * 100) / online;
        Bukkit.broadcastMessage("§eCurrent progress: " + currentPercent + "%/" + votePercent + "%");

        voteTimer = new BukkitRunnable() {
            // The timer first runs after 20 ticks and then every 20 ticks, so each run is about
            // one second.
            int seconds = voteDuration;

            @Override
            public void run() {
                // Stops this timer once an early pass in the vote command has ended the vote.
                if (!voteActive) { cancel(); return; }

                // The post-decrement compares the value before subtracting, so with a duration of
                // 60 the runs see 60 down to 0 and the vote is judged on the 61st run, about 61
                // seconds after the start.
                if (seconds-- <= 0) {
                    int online = Bukkit.getOnlinePlayers().size();
                    // Re-reads the online count, since players may have left or joined; the online
                    // > 0 check keeps the division from running on zero.
                    if (online > 0 && (voteYes * 100) / online >= votePercent) {
                        setTime(targetTime);
                        Bukkit.broadcastMessage("§aTime has been changed to " + targetTime + "!");
                    } else {
                        Bukkit.broadcastMessage("§cTime change to " + targetTime + " failed.");
                    }
                    voteActive = false;
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);

        return true;
    }

    private void setTime(String time) {
        long ticks;
        // Any name not listed falls back to the same tick value as day.
        switch (time) {
            case "day": ticks = 1000; break;
            case "noon": ticks = 6000; break;
            case "morning": ticks = 0; break;
            case "night": ticks = 13000; break;
            default: ticks = 1000; break;
        }

        // Every world Bukkit returns gets the same time, not only the voters' world.
        for (World world : Bukkit.getWorlds()) {
            world.setTime(ticks);
        }
    }
}
