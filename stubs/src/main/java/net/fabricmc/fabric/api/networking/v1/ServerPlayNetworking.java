// Stand-in for Fabric API's ServerPlayNetworking: sends payloads from the server to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	/** Stand-in: one encoded payload on its way to a player's client. */
	public record SentPacket(ServerPlayer target, CustomPacketPayload.Type<?> type, byte[] bytes) {
	}

	private static final List<SentPacket> SENT = new ArrayList<>();

	private ServerPlayNetworking() {
	}

	/** Encodes the payload with its registered codec (a codec failure is thrown here) and queues the bytes. */
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		SENT.add(new SentPacket(player, payload.type(), encode(payload.type(), payload)));
	}

	@SuppressWarnings("unchecked") // the payload is of the type it reports
	private static <T extends CustomPacketPayload> byte[] encode(CustomPacketPayload.Type<T> type, CustomPacketPayload payload) {
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		PayloadTypeRegistry.clientboundPlay().codec(type).encode(buf, (T) payload);
		return buf.toByteArray();
	}

	/** Stand-in: removes and returns the queued packets, oldest first. */
	public static List<SentPacket> takeSent() {
		List<SentPacket> taken = new ArrayList<>(SENT);
		SENT.clear();
		return taken;
	}
}
