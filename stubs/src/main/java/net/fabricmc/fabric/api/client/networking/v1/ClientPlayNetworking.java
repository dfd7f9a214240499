// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers for payloads from the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	/** Returns false (and keeps the old one) when the type already has a receiver. */
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/**
	 * Stand-in: decodes every packet the server queued for this client's player, in order, with the
	 * codec registered for its type, and hands it to that type's receiver. Packets for another
	 * player (one of an earlier host) and packets without a receiver are dropped; one with bytes
	 * left over after decoding is refused.
	 */
	public static void receiveAll(Minecraft client) {
		for (ServerPlayNetworking.SentPacket packet : ServerPlayNetworking.takeSent()) {
			if (client.player != null && packet.target().getUUID().equals(client.player.getUUID())) {
				receive(client, packet.type(), packet.bytes());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends CustomPacketPayload> void receive(Minecraft client, CustomPacketPayload.Type<T> type, byte[] bytes) {
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
		T payload = PayloadTypeRegistry.clientboundPlay().codec(type).decode(buf);
		if (buf.readableBytes() > 0) {
			throw new IllegalStateException("Payload " + type.id() + " left " + buf.readableBytes() + " bytes unread");
		}
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type);
		if (handler != null) {
			handler.receive(payload, new Context(client, client.player));
		}
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/** What a receiver is given besides the payload. */
	public record Context(Minecraft client, LocalPlayer player) {
	}
}
