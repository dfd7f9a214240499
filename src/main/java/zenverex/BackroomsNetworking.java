/*
 * Declares four server-to-client play payloads and registers their codecs with Fabric's payload
 * registry. Each record carries a Type built from a mod-namespaced id and a StreamCodec. Three of
 * them write their fields in a fixed order through private write and read methods, and one carries
 * no data. registerCommon must run before any of them is sent, because the codec for a payload is
 * looked up by its type.
 */
package zenverex;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class BackroomsNetworking {
    private BackroomsNetworking() {
    }

    public record BeUiPayload(String kind, String title, String body) implements CustomPacketPayload {
        public static final Type<BeUiPayload> TYPE = new Type<>(TheBackroomsExperience.id("be_ui"));
        /**
         * Both lambdas go through the record's private write and read.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, BeUiPayload> CODEC = StreamCodec.ofMember(
                (value, buf) -> value.write(buf),
                buf -> read(buf)
        );

        /**
         * Field order and length limits must match read exactly: kind up to 32 characters, title
         * up to 128 and body up to 4096.
         */
        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeUtf(kind, 32);
            buf.writeUtf(title, 128);
            buf.writeUtf(body, 4096);
        }

        private static BeUiPayload read(RegistryFriendlyByteBuf buf) {
            return new BeUiPayload(buf.readUtf(32), buf.readUtf(128), buf.readUtf(4096));
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record NoclipCinematicPayload(int phase, int ticksRemaining) implements CustomPacketPayload {
        public static final Type<NoclipCinematicPayload> TYPE = new Type<>(TheBackroomsExperience.id("noclip_cinematic"));
        public static final StreamCodec<RegistryFriendlyByteBuf, NoclipCinematicPayload> CODEC = StreamCodec.ofMember(
                (value, buf) -> value.write(buf),
                buf -> read(buf)
        );

        /**
         * Both ints are sent as VarInts, read back in the same order: phase first, then
         * ticksRemaining.
         */
        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeVarInt(phase);
            buf.writeVarInt(ticksRemaining);
        }

        private static NoclipCinematicPayload read(RegistryFriendlyByteBuf buf) {
            return new NoclipCinematicPayload(buf.readVarInt(), buf.readVarInt());
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record TerminalCodePayload(String code) implements CustomPacketPayload {
        public static final Type<TerminalCodePayload> TYPE = new Type<>(TheBackroomsExperience.id("terminal_code"));
        public static final StreamCodec<RegistryFriendlyByteBuf, TerminalCodePayload> CODEC = StreamCodec.ofMember(
                (value, buf) -> value.write(buf),
                buf -> read(buf)
        );

        private void write(RegistryFriendlyByteBuf buf) {
            // The code is capped at 4 characters on both sides, and writeUtf rejects a longer
            // string.
            buf.writeUtf(code, 4);
        }

        private static TerminalCodePayload read(RegistryFriendlyByteBuf buf) {
            return new TerminalCodePayload(buf.readUtf(4));
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record StopAmbiencePayload() implements CustomPacketPayload {
        public static final Type<StopAmbiencePayload> TYPE = new Type<>(TheBackroomsExperience.id("stop_ambience"));
        /**
         * A unit codec writes no bytes and decodes to this single shared instance, so the payload
         * acts purely as a signal.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, StopAmbiencePayload> CODEC = StreamCodec.unit(new StopAmbiencePayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * All four are registered as clientbound for the play phase, so the server sends them and the
     * client decodes them.
     */
    public static void registerCommon() {
        PayloadTypeRegistry.clientboundPlay().register(BeUiPayload.TYPE, BeUiPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(NoclipCinematicPayload.TYPE, NoclipCinematicPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TerminalCodePayload.TYPE, TerminalCodePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(StopAmbiencePayload.TYPE, StopAmbiencePayload.CODEC);
    }
}
