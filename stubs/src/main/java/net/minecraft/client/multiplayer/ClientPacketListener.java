// Stand-in for the game's ClientPacketListener: the client's side of the connection; sends typed commands.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
	/** Stand-in hook: where a command line (without the slash) goes; the host sets it to run the command as the player. */
	public Consumer<String> commandSink;

	public void sendCommand(String command) {
		// Unlike the game's listener, which sends a packet, this throws until a sink is set.
		if (commandSink == null) throw new IllegalStateException("not connected to a server");
		commandSink.accept(command);
	}
}
