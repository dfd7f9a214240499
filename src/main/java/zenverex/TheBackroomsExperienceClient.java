/*
 * Client-side half of the Backrooms mod. It registers sprite renderers for two mob types and
 * handles four server payload types, which open screens, queue toast notifications, cut area
 * ambience or start a noclip cinematic. One end-of-tick handler then runs every subsystem in a
 * fixed order: notifications, player state, looping audio, paranoia camera sway, guidance
 * particles, fog, the noclip cinematic, pill sound and stalker sound. All of these share the
 * static fields below. Payload handlers write those fields as tasks queued on the client thread,
 * and the tick methods and HUD renderers read them. Nested screens reply to the server by sending
 * chat commands, not custom packets.
 */
package zenverex;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Every field is static, so one game client holds exactly one set of sound instances, one
 * notification queue and one noclip state, shared by all handlers registered in
 * onInitializeClient.
 */
public class TheBackroomsExperienceClient implements ClientModInitializer {
    /**
     * Each loop field holds the live instance or null. Tick methods overwrite it with whatever
     * BackroomsAudioFramework.updateLoop returns, so the field only tracks the sound correctly
     * when that return value is stored back.
     */
    private static BackroomsLoop ambience;
    private static BackroomsLoop exhaustion;
    private static BackroomsLoop bacteriaRoaming;
    private static BackroomsLoop bacteriaChase;
    /**
     * A one-shot sound attached to the nearest stalker. When it is replaced or abandoned, it is
     * told to fade and then left to finish inside the sound manager.
     */
    private static StalkerAmbientSound stalkerAmbient;
    /**
     * Counts down only while a stalker is in range. After each new stalker sound it is set to 80,
     * and no new sound starts until it reaches zero.
     */
    private static int stalkerAmbientCooldown;
    private static PillConsumeSound pillConsumeSound;
    /**
     * Remaining use ticks recorded on the last tick a pill was being used. A value above 1 when
     * use stops means the use was cut short, and the sound is then stopped early.
     */
    private static int pillConsumeLastRemaining;
    /**
     * Limits the pill sound to one start per continuous use, even if the one-shot ends before the
     * use does.
     */
    private static boolean pillConsumeStartedThisUse;
    private static final float AMBIENT_VOLUME = 0.25F;
    private static boolean wasInLevelOne;
    /**
     * Bacteria ambient falloff reaches zero here. It matches the last band in
     * bacteriaAmbientVolume.
     */
    private static final double BACTERIA_AMBIENT_MAX_DISTANCE = 22.0;
    /**
     * Stalker search radius. tickStalkerAudio squares it (1156) so it can be compared with
     * distanceToSqr without a square root per entity.
     */
    private static final double STALKER_AMBIENT_MAX_DISTANCE = 34.0;
    /**
     * Kept non-null by startNotification so wrapNotification can concatenate and measure the text
     * directly.
     */
    private static String notificationTitle = "";
    private static String notificationBody = "";
    /**
     * Ticks left for the current toast, set to 100 and decremented each tick. Zero means nothing
     * is shown and the queue may advance.
     */
    private static int notificationTicks;
    /**
     * First-in, first-out queue of {title, body} pairs that arrive while a toast is showing. They
     * are shown one after another by tickNotification.
     */
    private static final ArrayDeque<String[]> notificationQueue = new ArrayDeque<>();
    /**
     * Sound identifier of the ambience area seen on the previous tick. Any change stops every area
     * loop so that switching areas cuts the old sounds at once.
     */
    private static net.minecraft.resources.Identifier lastAmbienceArea;
    /**
     * Counts ticks up to 20 for a periodic recheck in tickAmbience. The stop payload resets it.
     */
    private static int ambienceSafetyTicks;
    private static int ambienceCoordinateCheckTicks;
    /**
     * Zero means no cinematic. Values 1 to 3 pick the overlay alpha, shake strength and particle
     * count. Both fields are set by the server payload and then counted down locally.
     */
    private static int noclipPhase;
    private static int noclipTicksRemaining;
    /**
     * 60 plus 40 makes up the 100-tick total. The toast stays fully opaque while more than 40
     * ticks remain, then fades linearly over the last 40.
     */
    private static final int NOTIFICATION_VISIBLE_TICKS = 60;
    private static final int NOTIFICATION_FADE_OUT_TICKS = 40;
    private static final int NOTIFICATION_TOTAL_TICKS = 100;

    @Override
    public void onInitializeClient() {
        EntityRenderers.register(ModEntities.BACTERIA, BacteriaSpriteRenderer::new);
        EntityRenderers.register(ModEntities.WAREHOUSE_STALKER, WarehouseStalkerSpriteRenderer::new);

        // The payload's kind string decides what happens, in handleBeUiPayload. Each handler here
        // defers its work through client.execute, so screen and sound calls run as tasks on the
        // client thread.
        ClientPlayNetworking.registerGlobalReceiver(BackroomsNetworking.BeUiPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> handleBeUiPayload(payload));
        });
        // AccessTerminalScreen replaces any code that is not exactly four digits with 0000.
        ClientPlayNetworking.registerGlobalReceiver(BackroomsNetworking.TerminalCodePayload.TYPE, (payload, context) -> {
            context.client().execute(() -> context.client().setScreen(new AccessTerminalScreen(payload.code())));
        });
        // Clearing lastAmbienceArea makes the next tickAmbience treat the current area as a fresh
        // change, so the proper loop starts again from a clean state. Zeroing the safety counter
        // restarts its 20-tick window.
        ClientPlayNetworking.registerGlobalReceiver(BackroomsNetworking.StopAmbiencePayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                stopAllAmbienceLoops();
                lastAmbienceArea = null;
                ambienceSafetyTicks = 0;
            });
        });
        // A positive phase closes any open screen immediately. tickNoclipCinematic then keeps
        // closing screens every tick until the phase returns to 0.
        ClientPlayNetworking.registerGlobalReceiver(BackroomsNetworking.NoclipCinematicPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                noclipPhase = payload.phase();
                noclipTicksRemaining = payload.ticksRemaining();
                if (noclipPhase > 0 && context.client().screen != null) context.client().setScreen(null);
            });
        });
        // Runs once at the end of every client tick, including before a world is joined. The tick
        // methods guard against a missing player or level themselves. tickNotification has no such
        // guard, so queued toasts keep counting down.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            tickNotification(); tickClientState(client); BackroomsAudioFramework.tick(client); tickParanoia(client); tickRoomParticles(client); tickHabitableZoneFog(client); tickNoclipCinematic(client); tickPillConsumeSound(client);
            tickStalkerAudio(client);
        });
        // While a noclip phase runs on the client, block use fails outright. Outside the
        // Backrooms, or on the logical server, the callback passes and normal handling continues.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.isClientSide() && noclipPhase > 0) return net.minecraft.world.InteractionResult.FAIL;
            if (!TheBackroomsExperience.isBackrooms(world) || !world.isClientSide()) {
                return net.minecraft.world.InteractionResult.PASS;
            }
            var state = world.getBlockState(hitResult.getBlockPos());
            // Right-clicking any part of the crossed exit door opens the code entry screen and
            // consumes the click, so no other interaction happens.
            if (ModBlocks.isCrossedExitDoorPart(state)) {
                Minecraft.getInstance().setScreen(new ExitDoorScreen());
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
            return net.minecraft.world.InteractionResult.PASS;
        });
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Item use is blocked in the same way while a noclip phase is active.
            if (world.isClientSide() && noclipPhase > 0) return net.minecraft.world.InteractionResult.FAIL;
            var stack = player.getItemInHand(hand);
            // The hand is passed along so the screen can re-read that hand's stack every tick
            // instead of holding a copy of the item.
            if (world.isClientSide() && RoomCompassItem.isRoomCompass(stack)) {
                Minecraft.getInstance().setScreen(new RoomCompassScreen(hand));
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
            return net.minecraft.world.InteractionResult.PASS;
        });
    }

    /**
     * Unknown kinds are ignored. A notification that arrives while another is visible waits in the
     * queue instead of replacing it, so none are dropped.
     */
    private static void handleBeUiPayload(BackroomsNetworking.BeUiPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if ("menu".equals(payload.kind())) {
            client.setScreen(new ProgressionScreen(payload.title(), payload.body()));
        } else if ("slide".equals(payload.kind())) {
            client.setScreen(new ColorLockScreen());
        } else if ("notification".equals(payload.kind())) {
            if (notificationTicks > 0) notificationQueue.add(new String[]{payload.title(), payload.body()});
            else startNotification(payload.title(), payload.body());
        }
    }

    /**
     * Null title or body become empty strings so the wrapping and rendering code never sees null.
     */
    private static void startNotification(String title, String body) { notificationTitle = title == null ? "" : title; notificationBody = body == null ? "" : body; notificationTicks = NOTIFICATION_TOTAL_TICKS; }
    /**
     * The active count is decremented first. Only on a tick that starts with the count already at
     * zero is the next queued pair popped. So back-to-back toasts are separated by one tick with
     * nothing drawn.
     */
    private static void tickNotification() { if (notificationTicks > 0) notificationTicks--; else if (!notificationQueue.isEmpty()) { String[] next = notificationQueue.removeFirst(); startNotification(next[0], next[1]); } }

    /**
     * Does nothing unless a toast is active and a player exists. It draws a shadowed, bordered
     * panel 18 pixels from the top, centered horizontally, holding one or two wrapped lines.
     */
    public static void renderProgressNotification(net.minecraft.client.gui.GuiGraphicsExtractor graphics, Minecraft client) {
        if (notificationTicks <= 0 || client.player == null) return;
        // Alpha is 255 while more than 40 ticks remain, then 255 * ticks / 40. For example, 20
        // ticks left gives (int) 127.5 = 127.
        int fade = 255; if (notificationTicks > NOTIFICATION_FADE_OUT_TICKS) fade = 255; else if (notificationTicks > 0) fade = (int)(255f * notificationTicks / NOTIFICATION_FADE_OUT_TICKS); else fade = 0;
        if (fade <= 0) return;
        int w = client.getWindow().getGuiScaledWidth();
        // The text area is the scaled screen width minus 48, but at least 80. Wrapping gets 16
        // less for padding. On a GUI 320 wide that is 272, and lines wrap at 256.
        int maxTextW = Math.max(80, w - 48);
        java.util.List<String> lines = wrapNotification(client, maxTextW - 16);
        int textW = 0;
        for (String line : lines) textW = Math.max(textW, client.font.width(line));
        // Panel width is the widest line plus 16, clamped between 48 and the screen width minus
        // 24. Height is 14 plus 12 per line, so one line gives 26 and two give 38.
        int panelW = Math.max(48, Math.min(w - 24, textW + 16)); int panelH = 14 + lines.size() * 12; int x0 = w / 2 - panelW / 2; int y0 = 18;
        // Background and border alpha are capped at 215 and 180, so the panel stays translucent.
        // Once fade drops below those caps they shrink with it.
        int bg = (Math.min(215, fade) << 24) | 0x15171b; int border = (Math.min(180, fade) << 24) | 0x3b414b;
        // The drop shadow is offset 4 pixels down and right, in black with alpha of at most 80 or
        // half the fade.
        graphics.fill(x0 + 4, y0 + 4, x0 + panelW + 4, y0 + panelH + 4, (Math.min(80, fade / 2) << 24));
        graphics.fill(x0, y0, x0 + panelW, y0 + panelH, border); graphics.fill(x0 + 1, y0 + 1, x0 + panelW - 1, y0 + panelH - 1, bg);
        // The first line is brighter than the second. Text alpha follows fade directly, so the
        // text disappears at the same rate as the panel.
        for (int i = 0; i < lines.size(); i++) graphics.centeredText(client.font, lines.get(i), w / 2, y0 + 7 + i * 12, (fade << 24) | (i == 0 ? 0xf8fafc : 0xcbd5e1));
    }
    /**
     * Returns at most two lines. The title and body are joined with two spaces. If the result is
     * too wide, words fill the first line greedily and each word that does not fit goes to the
     * second line.
     */
    private static java.util.List<String> wrapNotification(Minecraft client, int maxWidth) {
        String text = notificationBody.isBlank() ? notificationTitle : notificationTitle + "  " + notificationBody;
        if (client.font.width(text) <= maxWidth) return java.util.List.of(text);
        String[] words = text.split(" ");
        StringBuilder firstLine = new StringBuilder();
        StringBuilder secondLine = new StringBuilder();
        for (String word : words) {
            // A later short word that still fits is still added to line one, even after an earlier
            // word moved down. Words can therefore appear in a different order across the two
            // lines.
            String trial = firstLine.isEmpty() ? word : firstLine + " " + word;
            if (client.font.width(trial) <= maxWidth) firstLine = new StringBuilder(trial);
            else secondLine.append(secondLine.isEmpty() ? word : " " + word);
        }
        // If every word fit, one line is returned. Otherwise the overflow line is cut one
        // character at a time until it fits or is down to 3 characters, and no ellipsis is added.
        if (secondLine.isEmpty()) return java.util.List.of(firstLine.toString());
        while (client.font.width(secondLine.toString()) > maxWidth && secondLine.length() > 3) secondLine.setLength(secondLine.length() - 1);
        return java.util.List.of(firstLine.toString(), secondLine.toString());
    }

    /**
     * Tints the whole screen yellow with an alpha set by phase. Phase 1 starts at 18 and adds 2
     * per elapsed tick up to 60, with elapsed measured as 100 minus remaining. For example, 90
     * remaining gives 38. Phase 2 uses 54 and phase 3 uses 86. The fill alpha is capped at 125.
     */
    public static void renderNoclipOverlay(net.minecraft.client.gui.GuiGraphicsExtractor graphics, Minecraft client) {
        if (noclipPhase <= 0 || client.player == null) return;
        int w = client.getWindow().getGuiScaledWidth(); int h = client.getWindow().getGuiScaledHeight();
        int alpha = noclipPhase == 1 ? 18 + Math.min(42, (100 - noclipTicksRemaining) * 2) : noclipPhase == 2 ? 54 : 86;
        graphics.fill(0, 0, w, h, (Math.min(125, alpha) << 24) | 0xd8c56b);
        int tearAlpha = Math.min(150, alpha + 30);
        // Scan-line offset. It scrolls with the player's tick count, three times faster in phase
        // 2, and wraps at the screen height. Math.max(1, h) avoids a modulo by zero on a window of
        // zero height.
        int drift = ((client.player.tickCount * (noclipPhase == 2 ? 3 : 1)) % Math.max(1, h));
        // Ten one-pixel lines spaced 31 pixels apart. Starting at -2 and using floorMod wraps the
        // lines above the offset back onto valid rows instead of off-screen.
        for (int i = -2; i < 8; i++) {
            int y = Math.floorMod(drift + i * 31, Math.max(1, h));
            graphics.fill(0, y, w, Math.min(h, y + 1), (tearAlpha << 24) | 0xf4e7a2);
        }
        // Phase 3 adds a translucent black layer over the tint and the lines.
        if (noclipPhase == 3) {
            graphics.fill(0, 0, w, h, 0x55000000);
        }
    }

    /**
     * Picks the ambience for the player's current area and keeps exactly one ambience loop
     * matching it. A loop is stopped in three cases: when the area identifier changes, which also
     * stops bacteria and stalker sounds; on a check every 20 ticks; and immediately when the
     * current loop's event differs from the one wanted.
     */
    private static void tickAmbience(Minecraft client) {
        ambienceCoordinateCheckTicks = 0;
        net.minecraft.sounds.SoundEvent levelAmbience = BackroomsAudioFramework.ambientSoundFor(client);
        var area = levelAmbience == null ? null : levelAmbience.location();
        // The comparison handles null. Leaving every area after being in one, or entering one from
        // none, both count as a change.
        if (lastAmbienceArea == null ? area != null : !lastAmbienceArea.equals(area)) { stopAllAmbienceLoops(); lastAmbienceArea = area; }
        if (++ambienceSafetyTicks >= 20) { ambienceSafetyTicks = 0; if (ambience != null && (levelAmbience == null || ambience.sound != levelAmbience)) stopAllAmbienceLoops(); }
        if (ambience != null && (levelAmbience == null || ambience.sound != levelAmbience)) { TheBackroomsExperience.LOGGER.info("[BACKROOMS_AUDIO] immediate ambience stop {}", ambience.sound.location()); ambience.stopNow(); ambience = null; }
        // With stopImmediately true, a null ambience cuts the loop at once instead of fading it.
        // With fadeSpeed 1.0 a new loop starts at its full 0.25 volume.
        ambience = BackroomsAudioFramework.updateLoop(client, ambience, levelAmbience, SoundSource.AMBIENT, AMBIENT_VOLUME, 1.0F, true, true);
    }

    /**
     * Called on area changes and by the stop payload. The exhaustion loop and the pill sound are
     * left untouched.
     */
    private static void stopAllAmbienceLoops() {
        if (ambience != null) { ambience.stopNow(); ambience = null; }
        if (bacteriaRoaming != null) { bacteriaRoaming.stopNow(); bacteriaRoaming = null; }
        if (bacteriaChase != null) { bacteriaChase.stopNow(); bacteriaChase = null; }
        if (stalkerAmbient != null) { stalkerAmbient.stopNow(); stalkerAmbient = null; }
    }

    /**
     * Advances per-player state on every tick in any dimension. In the Backrooms only, it copies
     * the remaining Slowness duration into exhaustionSlowTicks. Math.max keeps the larger value,
     * so a shorter new effect never shortens the count. The log line fires only when the count
     * goes up from zero.
     */
    private static void tickClientState(Minecraft client) {
        if (client.player == null) return;
        BackroomsPlayerState.tickClient(client.player);
        if (client.level == null || !TheBackroomsExperience.isBackrooms(client.level)) return;
        var slowness = client.player.getEffect(net.minecraft.world.effect.MobEffects.SLOWNESS);
        if (slowness != null) {
            var state = BackroomsPlayerState.get(client.player);
            if (state.exhaustionSlowTicks <= 0) TheBackroomsExperience.LOGGER.info("EXHAUSTION STARTED");
            state.exhaustionSlowTicks = Math.max(state.exhaustionSlowTicks, slowness.getDuration());
        }
    }

    /**
     * Plays one pill sound per continuous use of a pill item. While the pill is in use, it records
     * the remaining use ticks each tick. When use stops with more than 1 tick recorded, the sound
     * is cut. With 0 or 1 recorded it plays to the end.
     */
    private static void tickPillConsumeSound(Minecraft client) {
        // Leaving the world stops any pill sound and resets both use flags.
        if (client.player == null || client.level == null) { stopPillConsumeSound(); return; }
        boolean eatingPill = client.player.isUsingItem() && isPillStack(client.player.getUseItem());
        if (eatingPill) {
            pillConsumeLastRemaining = client.player.getUseItemRemainingTicks();
            // A new sound starts only once per use, and only if none is already active.
            if (!pillConsumeStartedThisUse && (pillConsumeSound == null || !client.getSoundManager().isActive(pillConsumeSound))) {
                // Pitch is randomised between 0.95 and 1.05.
                pillConsumeSound = new PillConsumeSound(0.95F + client.player.getRandom().nextFloat() * 0.10F);
                pillConsumeStartedThisUse = true;
                TheBackroomsExperience.LOGGER.info("[BACKROOMS_AUDIO] sound requested {}", ModSounds.PILL_CONSUME.location());
                client.getSoundManager().play(pillConsumeSound);
                TheBackroomsExperience.LOGGER.info("[BACKROOMS_AUDIO] sound start {}", ModSounds.PILL_CONSUME.location());
            }
            return;
        }

        if (pillConsumeSound != null && client.getSoundManager().isActive(pillConsumeSound) && pillConsumeLastRemaining > 1) stopPillConsumeSound();
        // A sound that has ended on its own is released here, so the next use creates a new
        // instance.
        if (pillConsumeSound != null && !client.getSoundManager().isActive(pillConsumeSound)) pillConsumeSound = null;
        pillConsumeLastRemaining = 0;
        // Reset on every tick without a pill in use, so the next pill use may start a sound again.
        pillConsumeStartedThisUse = false;
    }

    private static boolean isPillStack(net.minecraft.world.item.ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BackroomsPillItem;
    }

    private static void stopPillConsumeSound() {
        if (pillConsumeSound != null) {
            TheBackroomsExperience.LOGGER.info("[BACKROOMS_AUDIO] sound stop {}", ModSounds.PILL_CONSUME.location());
            pillConsumeSound.stopNow();
            pillConsumeSound = null;
        }
        pillConsumeLastRemaining = 0;
        pillConsumeStartedThisUse = false;
    }

    /**
     * Uses the PLAYERS source at volume 1.0 with a fade speed of 0.18. stopImmediately is false,
     * so leaving the exhausted state fades the loop out instead of cutting it. It starts at 0.25,
     * a quarter of the target.
     */
    private static void tickExhaustion(Minecraft client) {
        boolean exhausted = client.player != null && client.level != null && TheBackroomsExperience.isBackrooms(client.level) && BackroomsPlayerState.isExhausted(client.player);
        exhaustion = BackroomsAudioFramework.updateLoop(client, exhaustion, exhausted ? ModSounds.EXHAUSTION : null, SoundSource.PLAYERS, 1.0F, 0.18F, true, false, 1.0F, "[STAMINA_AUDIO]");
    }

    /**
     * Scans rendered entities only while the player is in the Level One area. Outside it, both
     * bacteria loops are handed a null sound and fade out.
     */
    private static void tickBacteriaAudio(Minecraft client) {
        double nearestBacteriaDistance = Double.MAX_VALUE;
        BacteriaEntity nearestBacteria = null;
        boolean chasing = false;
        if (client.player != null && client.level != null && BackroomsAudioFramework.isLevelOneAudioArea(client)) {
            for (Entity entity : client.level.entitiesForRendering()) {
                if (entity instanceof BacteriaEntity bacteria && bacteria.isAlive()) {
                    double distanceSqr = bacteria.distanceToSqr(client.player);
                    if (distanceSqr <= BACTERIA_AMBIENT_MAX_DISTANCE * BACTERIA_AMBIENT_MAX_DISTANCE) {
                        double actualDistance = Math.sqrt(distanceSqr);
                        if (actualDistance < nearestBacteriaDistance) { nearestBacteriaDistance = actualDistance; nearestBacteria = bacteria; }
                    }
                    // The chase radius of 45 is compared squared (2025). One living, alerted
                    // bacteria within range is enough to turn chasing on.
                    if (bacteria.isAlerted() && distanceSqr <= 45.0 * 45.0) chasing = true;
                }
            }
        }

        // The chase loop runs at volume 0.58 and pitch 0.86, easing 8 percent of the gap per tick.
        // It starts at 0.145, a quarter of 0.58, because fadeSpeed is below 1.
        bacteriaChase = BackroomsAudioFramework.updateLoop(client, bacteriaChase, chasing ? ModSounds.BACTERIA_CHASE : null, SoundSource.HOSTILE, 0.58F, 0.08F, true, false, 0.86F, "[BACTERIA_AUDIO]");
        bacteriaRoaming = BackroomsAudioFramework.updateBacteriaLoop(client, bacteriaRoaming, null, null);
    }

    /**
     * Piecewise linear falloff over bands ending at 3, 6, 10, 14, 18 and 22 blocks, from 1.0 down
     * to 0.08, and silent beyond 22. At 8 blocks the 6 to 10 band gives progress 0.5, so the
     * volume is 0.8 + (0.6 - 0.8) * 0.5 = 0.70.
     */
    private static float bacteriaAmbientVolume(double distance) {
        if (distance <= 3.0) return 1.00F;
        if (distance <= 6.0) return interpolateVolume(distance, 3.0, 6.0, 1.00, 0.80);
        if (distance <= 10.0) return interpolateVolume(distance, 6.0, 10.0, 0.80, 0.60);
        if (distance <= 14.0) return interpolateVolume(distance, 10.0, 14.0, 0.60, 0.40);
        if (distance <= 18.0) return interpolateVolume(distance, 14.0, 18.0, 0.40, 0.20);
        if (distance <= 22.0) return interpolateVolume(distance, 18.0, 22.0, 0.20, 0.08);
        return 0.0F;
    }

    /**
     * Inside the habitable-zone area, finds the nearest living stalker strictly within 34 blocks.
     * With none in range, the current sound fades and the cooldown resets. Otherwise a new
     * one-shot tied to that stalker starts once the cooldown has expired, if the previous sound
     * has ended or the nearest stalker has changed.
     */
    private static void tickStalkerAudio(Minecraft client) {
        WarehouseStalkerEntity nearest = null;
        // Starts at the squared radius, so only stalkers strictly closer than 34 blocks can become
        // nearest.
        double best = STALKER_AMBIENT_MAX_DISTANCE * STALKER_AMBIENT_MAX_DISTANCE;
        if (client.player != null && client.level != null && BackroomsAudioFramework.isHabitableZoneAudioArea(client)) {
            for (Entity entity : client.level.entitiesForRendering()) {
                if (entity instanceof WarehouseStalkerEntity stalker && stalker.isAlive()) {
                    double distanceSqr = stalker.distanceToSqr(client.player);
                    if (distanceSqr < best) { best = distanceSqr; nearest = stalker; }
                }
            }
        }

        if (nearest == null) {
            // The field is dropped at once, but the instance keeps ticking in the sound manager
            // and decays by itself until it stops.
            if (stalkerAmbient != null) stalkerAmbient.fadeOut();
            stalkerAmbient = null;
            stalkerAmbientCooldown = 0;
            return;
        }

        if (stalkerAmbientCooldown > 0) stalkerAmbientCooldown--;
        if (stalkerAmbientCooldown <= 0 && (stalkerAmbient == null || !client.getSoundManager().isActive(stalkerAmbient) || stalkerAmbient.getStalker() != nearest)) {
            // The previous instance is faded rather than stopped, so for a few ticks it overlaps
            // with the new one.
            if (stalkerAmbient != null) stalkerAmbient.fadeOut();
            stalkerAmbient = new StalkerAmbientSound(nearest);
            TheBackroomsExperience.LOGGER.info("[STALKER_AUDIO] sound requested {}", ModSounds.LEVEL_TWO_ENTITY_AMBIENT.location());
            client.getSoundManager().play(stalkerAmbient);
            TheBackroomsExperience.LOGGER.info("[STALKER_AUDIO] sound start {}", ModSounds.LEVEL_TWO_ENTITY_AMBIENT.location());
            stalkerAmbientCooldown = 80;
        }
    }

    /**
     * Linear interpolation with progress clamped to 0 through 1, so distances outside the band
     * return the end volumes. For the stalker band, 18.5 blocks between 3 and 34 gives progress
     * 0.5 and a volume of 0.62 + (0.02 - 0.62) * 0.5 = 0.32.
     */
    private static float interpolateVolume(double distance, double startDistance, double endDistance, double startVolume, double endVolume) {
        double progress = Math.clamp((distance - startDistance) / (endDistance - startDistance), 0.0, 1.0);
        return (float) (startVolume + (endVolume - startVolume) * progress);
    }

    /**
     * While Paranoia is active in the Backrooms, nudges yaw and pitch each tick with slow sine and
     * cosine waves of the tick count. Strength is 0.45 at amplifier 0 and rises by 0.22 per level.
     * Amplifier 1 gives 0.67, for a peak yaw step of about 0.012 degrees per tick. Pitch is
     * clamped to plus or minus 89.
     */
    private static void tickParanoia(Minecraft client) {
        if (client.player == null || client.level == null || !TheBackroomsExperience.isBackrooms(client.level) || !client.player.hasEffect(ModEffects.PARANOIA)) return;
        int amplifier = client.player.getEffect(ModEffects.PARANOIA).getAmplifier();
        double strength = 0.45 + amplifier * 0.22;
        double t = client.player.tickCount;
        client.player.setYRot(client.player.getYRot() + (float) (Math.sin(t * 0.043) * 0.018 * strength));
        client.player.setXRot((float) Math.clamp(client.player.getXRot() + Math.cos(t * 0.051) * 0.011 * strength, -89.0, 89.0));
    }


    private static void tickRoomParticles(Minecraft client) {
        if (client.player == null || client.level == null || !TheBackroomsExperience.isBackrooms(client.level)) return;
        // The two room positions come from the chunk generator on every tick, so guidance follows
        // whatever rooms it currently reports.
        spawnGuidanceParticles(client, BackroomsChunkGenerator.currentRedRoomX(), BackroomsChunkGenerator.currentRedRoomZ(), 0xff3030);
        spawnGuidanceParticles(client, BackroomsChunkGenerator.currentBlueRoomX(), BackroomsChunkGenerator.currentBlueRoomZ(), 0x4090ff);
    }

    /**
     * Within 40 blocks horizontally of a room, emits one dust particle in the room's colour near
     * the player. The interval is 8 + 0.55 * distance ticks, truncated, so puffs come more often
     * as the player approaches. At 20 blocks it is 19 ticks; at the room itself it is 8.
     */
    private static void spawnGuidanceParticles(Minecraft client, int roomX, int roomZ, int color) {
        double dx = client.player.getX() - roomX;
        double dz = client.player.getZ() - roomZ;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance > 40.0) return;
        int interval = Math.max(5, (int)(8.0 + distance * 0.55));
        // Emission happens only on ticks whose count divides evenly by the interval.
        if (client.player.tickCount % interval != 0) return;
        RandomSource random = client.player.getRandom();
        double angle = random.nextDouble() * Math.PI * 2.0;
        // Particles land in a ring 1 to 4.5 blocks from the player, 0.25 to 1.75 blocks above the
        // feet, with a slight upward drift.
        double radius = 1.0 + random.nextDouble() * 3.5;
        client.level.addParticle(new DustParticleOptions(color, 0.75F), client.player.getX() + Math.cos(angle) * radius, client.player.getY() + 0.25 + random.nextDouble() * 1.5, client.player.getZ() + Math.sin(angle) * radius, 0.0, 0.01, 0.0);
    }

    /**
     * On each tick in the habitable-zone area, tries 3 to 5 cloud particles at random points 4 to
     * 22 blocks from the player. The height is absolute world Y between 1.05 and 1.7, not relative
     * to the player.
     */
    private static void tickHabitableZoneFog(Minecraft client) {
        if (client.player == null || client.level == null || !BackroomsAudioFramework.isHabitableZoneAudioArea(client)) return;
        RandomSource random = client.player.getRandom();
        int particles = 3 + random.nextInt(3);
        for (int i = 0; i < particles; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double radius = 4.0 + random.nextDouble() * 18.0;
            double x = client.player.getX() + Math.cos(angle) * radius;
            double z = client.player.getZ() + Math.sin(angle) * radius;
            int blockX = (int) Math.floor(x);
            int blockZ = (int) Math.floor(z);
            // Points whose block column is not a Level Two position are skipped without retrying,
            // so fewer clouds appear near the zone's edges.
            if (!BackroomsChunkGenerator.isLevelTwoPosition(blockX, blockZ)) continue;
            double y = 1.05 + random.nextDouble() * 0.65;
            double driftX = (random.nextDouble() - 0.5) * 0.012;
            double driftZ = (random.nextDouble() - 0.5) * 0.012;
            client.level.addParticle(net.minecraft.core.particles.ParticleTypes.CLOUD, x, y, z, driftX, 0.0, driftZ);
        }
    }

    /**
     * Runs while a phase is positive. It keeps any screen closed, counts down, shakes the camera
     * and emits particles, and clears the phase once the count reaches zero. Age is 100 minus
     * remaining ticks. Phase 1 ramps strength to 1 over 20 ticks of age. Phase 2 grows from 0.55
     * by age / 85 up to 1.25, so age 34 gives 0.95. Phase 3 holds 1.85.
     */
    private static void tickNoclipCinematic(Minecraft client) {
        if (noclipPhase <= 0 || client.player == null || client.level == null) return;
        if (client.screen != null) client.setScreen(null);
        // Local countdown between payloads. Each new payload overwrites both the phase and the
        // remaining ticks.
        noclipTicksRemaining = Math.max(0, noclipTicksRemaining - 1);
        double age = 100 - noclipTicksRemaining;
        double strength = noclipPhase == 1 ? Math.min(1.0, age / 20.0) : noclipPhase == 3 ? 1.85 : Math.min(1.25, 0.55 + age / 85.0);
        if (noclipPhase > 0) {
            // Phase 2 adds a slow yaw swing and a steady downward pitch drift of 0.018 per tick.
            // The other phases drift upward by 0.012.
            double slowYawSway = noclipPhase == 2 ? Math.sin(age * 0.075) * 0.16 : 0.0;
            client.player.setYRot(client.player.getYRot() + (float)(Math.sin(age * 1.15) * 0.18 * strength + slowYawSway));
            client.player.setXRot((float)Math.clamp(client.player.getXRot() + Math.cos(age * 1.05) * 0.14 * strength + (noclipPhase == 2 ? 0.018 : -0.012), -89.0, 89.0));
        }
        RandomSource random = client.player.getRandom();
        // Emits 7, 14 or 18 particles per tick by phase. In phase 2 about a third are tan dust
        // falling at 0.035. The rest are ash or smoke, which sink in phase 2 and rise slightly in
        // the others.
        int particles = noclipPhase == 1 ? 7 : noclipPhase == 2 ? 14 : 18;
        for (int i = 0; i < particles; i++) {
            double ox = (random.nextDouble() - 0.5) * 1.8, oy = random.nextDouble() * 1.8, oz = (random.nextDouble() - 0.5) * 1.8;
            if (noclipPhase == 2 && random.nextInt(3) == 0) client.level.addParticle(new DustParticleOptions(0xd5c48b, 0.85F), client.player.getX() + ox, client.player.getY() + oy, client.player.getZ() + oz, ox * 0.01, -0.035, oz * 0.01);
            else client.level.addParticle(random.nextBoolean() ? net.minecraft.core.particles.ParticleTypes.ASH : net.minecraft.core.particles.ParticleTypes.SMOKE, client.player.getX() + ox, client.player.getY() + oy, client.player.getZ() + oz, ox * 0.006, noclipPhase == 2 ? -0.025 : 0.01, oz * 0.006);
        }
        // The phase is cleared only after this tick's shake and particles, so the final tick still
        // shows effects.
        if (noclipTicksRemaining <= 0) noclipPhase = 0;
    }

    /**
     * Five digit buttons, one per colour row, each cycling from 0 to 9. VALIDATE sends the digits
     * in row order as a command and closes the screen. The screen itself does not check the code.
     */
    private static class ColorLockScreen extends Screen {
        private final int[] digits = new int[5];
        private static final String[] NAMES = {"RED", "GREEN", "BLUE", "YELLOW", "PURPLE"};
        private static final int[] COLORS = {0xffe53935, 0xff43a047, 0xff1e88e5, 0xfffdd835, 0xff8e24aa};

        protected ColorLockScreen() { super(Component.literal("LEVEL 3 COLOR LOCK")); }

        @Override protected void init() {
            int centerX = this.width / 2;
            // The top is at least 30 pixels down. Button rows begin 30 below it and sit 24 pixels
            // apart.
            int y = Math.max(30, this.height / 2 - 90);
            for (int i = 0; i < 5; i++) {
                int idx = i;
                // Each button cycles its digit through 0-9.
                addRenderableWidget(Button.builder(Component.literal("0"), b -> {
                    digits[idx] = (digits[idx] + 1) % 10;
                    b.setMessage(Component.literal(Integer.toString(digits[idx])));
                }).bounds(centerX + 45, y + 30 + i * 24, 34, 20).build());
            }
            addRenderableWidget(Button.builder(Component.literal("VALIDATE"), b -> validate()).bounds(centerX - 60, y + 158, 120, 22).build());
        }

        /**
         * Digits are joined with no separator. For example, 3, 0, 7, 1, 9 sends "backrooms
         * slide_lock 30719". Nothing is sent and the screen stays open if there is no player.
         */
        private void validate() {
            if (minecraft != null && minecraft.player != null) {
                StringBuilder code = new StringBuilder(5);
                for (int digit : digits) code.append(digit);
                minecraft.player.connection.sendCommand("backrooms slide_lock " + code);
                minecraft.setScreen(null);
            }
        }

        @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The panel top is at least 20 pixels down. Colour rows start 52 below it, 24 pixels
            // apart, in the same order as the NAMES and COLORS arrays.
            int panelW = Math.min(300, width - 32), panelH = 220, x0 = width / 2 - panelW / 2, y0 = Math.max(20, height / 2 - 110);
            graphics.fill(0, 0, width, height, 0x99000000);
            graphics.fill(x0 + 4, y0 + 5, x0 + panelW + 4, y0 + panelH + 5, 0x66000000);
            graphics.fill(x0, y0, x0 + panelW, y0 + panelH, 0xffe8ecef); graphics.fill(x0 + 2, y0 + 2, x0 + panelW - 2, y0 + panelH - 2, 0xff111827);
            graphics.centeredText(font, "CLEAN COLOR LOCK", width / 2, y0 + 12, 0xffffffff);
            graphics.centeredText(font, "Click each digit: 0-9", width / 2, y0 + 26, 0xffbfc7d5);
            for (int i = 0; i < 5; i++) {
                int rowY = y0 + 52 + i * 24;
                graphics.fill(x0 + 45, rowY - 2, x0 + 62, rowY + 15, COLORS[i]);
                graphics.text(font, NAMES[i], x0 + 70, rowY + 2, 0xffffffff);
                graphics.text(font, "\u2192", x0 + 123, rowY + 2, 0xffcbd5e1);
            }
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    private static final class BackroomsAudioFramework {
        /**
         * Ambience, exhaustion and bacteria audio are reconciled in this order on every tick.
         */
        static void tick(Minecraft client) { tickAmbience(client); tickExhaustion(client); tickBacteriaAudio(client); }
        /**
         * Areas are tried in the order Level One, habitable zone, Level Three, so if bounds
         * overlap the earlier area wins. Outside all three, or outside the Backrooms, there is no
         * ambience.
         */
        static net.minecraft.sounds.SoundEvent ambientSoundFor(Minecraft client) { if (client.player == null || client.level == null || !TheBackroomsExperience.isBackrooms(client.level)) return null; if (isLevelOneAudioArea(client)) return ModSounds.LEVEL_ONE_AMBIENCE; if (isHabitableZoneAudioArea(client)) return ModSounds.HABITABLE_ZONE_AMBIENCE; if (BackroomsChunkGenerator.isInsideLevelThreeBounds(client.player.getX(), client.player.getY(), client.player.getZ())) return ModSounds.LEVEL_THREE_AMBIENCE; return null; }
        static boolean isLevelOneAudioArea(Minecraft client) { if (client.player == null || client.level == null || !TheBackroomsExperience.isBackrooms(client.level)) return false; return BackroomsChunkGenerator.isInsideLevelOneBounds(client.player.getX(), client.player.getY(), client.player.getZ()); }
        static boolean isHabitableZoneAudioArea(Minecraft client) { if (client.player == null || client.level == null || !TheBackroomsExperience.isBackrooms(client.level)) return false; return BackroomsChunkGenerator.isInsideLevelTwoBounds(client.player.getX(), client.player.getY(), client.player.getZ()); }
        /**
         * The shorter overloads default pitch to 1.0 and the log tag to [BACKROOMS_AUDIO].
         */
        static BackroomsLoop updateLoop(Minecraft client, BackroomsLoop loop, net.minecraft.sounds.SoundEvent sound, SoundSource source, float targetVolume, float fadeSpeed, boolean relative, boolean stopImmediately) { return updateLoop(client, loop, sound, source, targetVolume, fadeSpeed, relative, stopImmediately, 1.0F); }
        static BackroomsLoop updateLoop(Minecraft client, BackroomsLoop loop, net.minecraft.sounds.SoundEvent sound, SoundSource source, float targetVolume, float fadeSpeed, boolean relative, boolean stopImmediately, float pitch) { return updateLoop(client, loop, sound, source, targetVolume, fadeSpeed, relative, stopImmediately, pitch, "[BACKROOMS_AUDIO]"); }
        /**
         * Reconciles one loop with the wanted sound and returns the instance the caller must
         * store. With a sound, the loop is replaced if it is absent, inactive, playing another
         * event, fading or stopped. Its target is then refreshed and any fade cancelled. With null
         * and stopImmediately set, the loop is cut and null returned. Otherwise it fades and is
         * released only once isStopped reports silence.
         */
        static BackroomsLoop updateLoop(Minecraft client, BackroomsLoop loop, net.minecraft.sounds.SoundEvent sound, SoundSource source, float targetVolume, float fadeSpeed, boolean relative, boolean stopImmediately, float pitch, String tag) {
            if (sound != null) {
                TheBackroomsExperience.LOGGER.info("{} sound requested {}", tag, sound.location());
                // A loop that was fading is replaced rather than revived, so a sound wanted again
                // mid-fade restarts from its initial volume.
                if (loop == null || !client.getSoundManager().isActive(loop) || loop.sound != sound || loop.fadingOut || loop.stopped) {
                    if (loop != null) { TheBackroomsExperience.LOGGER.info("{} sound stop {}", tag, loop.sound.location()); loop.stopNow(); }
                    if (sound == ModSounds.LEVEL_ONE_AMBIENCE) TheBackroomsExperience.LOGGER.info("STARTING LEVEL 1 AMBIENT AUDIO");
                    loop = new BackroomsLoop(sound, source, targetVolume, fadeSpeed, relative, pitch);
                    TheBackroomsExperience.LOGGER.info("{} sound loop creation {}", tag, sound.location());
                    client.getSoundManager().play(loop);
                    TheBackroomsExperience.LOGGER.info("{} sound start {}", tag, sound.location());
                    if (sound == ModSounds.LEVEL_ONE_AMBIENCE) TheBackroomsExperience.LOGGER.info("PLAYING AMBIENT SOUND INSTANCE");
                    else if (sound == ModSounds.EXHAUSTION) TheBackroomsExperience.LOGGER.info("PLAYING EXHAUSTION AUDIO");
                }
                // Runs on every tick the sound is wanted, so a changed targetVolume takes effect
                // gradually through the loop's own easing.
                loop.setTargetVolume(targetVolume); loop.fadeIn();
            } else if (loop != null) {
                if (stopImmediately) {
                    TheBackroomsExperience.LOGGER.info("[BACKROOMS_AUDIO] sound stop {}", loop.sound.location()); loop.stopNow(); loop = null;
                } else {
                    if (!loop.fadingOut) TheBackroomsExperience.LOGGER.info("[BACKROOMS_AUDIO] sound stop {}", loop.sound.location());
                    loop.fadeOut(); if (loop.isStopped()) loop = null;
                }
            }
            return loop;
        }
        /**
         * Works like updateLoop but is keyed to one entity. A loop is replaced when it is not a
         * BacteriaAmbientLoop tracking the given bacteria. A null sound or entity fades the
         * current loop and releases it once stopped.
         */
        static BackroomsLoop updateBacteriaLoop(Minecraft client, BackroomsLoop loop, net.minecraft.sounds.SoundEvent sound, BacteriaEntity bacteria) {
            if (sound != null) TheBackroomsExperience.LOGGER.info("[BACTERIA_AUDIO] sound requested {}", sound.location());
            if (sound != null && bacteria != null && (loop == null || !client.getSoundManager().isActive(loop) || loop.sound != sound || !(loop instanceof BacteriaAmbientLoop bacteriaLoop) || bacteriaLoop.getBacteria() != bacteria)) {
                if (loop != null) {
                    TheBackroomsExperience.LOGGER.info("[BACTERIA_AUDIO] sound stop {}", loop.sound.location());
                    loop.stopNow();
                }
                loop = new BacteriaAmbientLoop(sound, bacteria);
                TheBackroomsExperience.LOGGER.info("[BACTERIA_AUDIO] sound loop creation {}", sound.location());
                client.getSoundManager().play(loop);
                TheBackroomsExperience.LOGGER.info("[BACTERIA_AUDIO] sound start {}", sound.location());
            } else if ((sound == null || bacteria == null) && loop != null) {
                if (!loop.fadingOut) TheBackroomsExperience.LOGGER.info("[BACTERIA_AUDIO] sound stop {}", loop.sound.location());
                loop.fadeOut();
                if (loop.isStopped()) {
                    loop = null;
                }
            }

            if (loop != null && sound != null && bacteria != null) {
                loop.fadeIn();
            }
            return loop;
        }
    }

    /**
     * A looping sound whose volume moves each tick by fadeSpeed times the gap to its target.
     * Fading out targets zero, and the instance stops itself below 0.002.
     */
    private static class BackroomsLoop extends AbstractTickableSoundInstance {
        /**
         * stopped is set only by stopNow and freezes tick. fadingOut on its own lets the volume
         * decay gradually.
         */
        private boolean fadingOut;
        private boolean stopped;
        private final net.minecraft.sounds.SoundEvent sound;
        private float targetVolume;
        private final float fadeSpeed;

        protected BackroomsLoop(net.minecraft.sounds.SoundEvent sound, SoundSource source, float targetVolume, float fadeSpeed, boolean relative) {
            this(sound, source, targetVolume, fadeSpeed, relative, 1.0F);
        }
        protected BackroomsLoop(net.minecraft.sounds.SoundEvent sound, SoundSource source, float targetVolume, float fadeSpeed, boolean relative, float pitch) {
            super(sound, source, RandomSource.create());
            this.sound = sound;
            this.targetVolume = targetVolume;
            this.fadeSpeed = fadeSpeed;
            this.looping = true;
            // A fadeSpeed of 1 or more starts at the full target volume. Otherwise the start is a
            // quarter of the target, at least 0.01 but never above the target. A target of 0.58
            // starts at 0.145; a target of 0.02 starts at 0.01.
            this.volume = fadeSpeed >= 1.0F ? targetVolume : Math.min(targetVolume, Math.max(0.01F, targetVolume * 0.25F));
            this.pitch = pitch; this.delay = 0; this.relative = relative;
        }
        void fadeIn() { fadingOut = false; }
        void fadeOut() { fadingOut = true; }
        void setTargetVolume(float targetVolume) { this.targetVolume = targetVolume; }
        /**
         * A fading loop counts as stopped once its volume reaches 0.001 or below. updateLoop
         * relies on this to release it.
         */
        @Override public boolean isStopped() { return stopped || (volume <= 0.001F && fadingOut); }
        /**
         * Ends the sound at once without a fade. It marks itself stopped, stops the instance and
         * also asks the sound manager to stop it.
         */
        void stopNow() { fadingOut = true; stopped = true; volume = 0.0F; this.stop(); Minecraft.getInstance().getSoundManager().stop(this); }
        /**
         * Exponential approach: with fadeSpeed 0.18 and target 1.0, the volume goes 0.25, 0.385,
         * 0.496 on successive ticks. With fadeSpeed 1 it jumps straight to the target.
         */
        @Override public void tick() { if (stopped) return; float target = fadingOut ? 0.0F : targetVolume; volume += (target - volume) * fadeSpeed; if (fadingOut && volume <= 0.002F) stop(); }
    }

    /**
     * A world-positioned loop that follows one bacteria with linear attenuation and recomputes its
     * target from distance every tick. It is built with target 0 and fadeSpeed 1, so on the first
     * tick the volume jumps straight to the distance volume.
     */
    private static final class BacteriaAmbientLoop extends BackroomsLoop {
        private final BacteriaEntity bacteria;

        private BacteriaAmbientLoop(net.minecraft.sounds.SoundEvent sound, BacteriaEntity bacteria) {
            super(sound, SoundSource.HOSTILE, 0.0F, 1.0F, false, 1.0F);
            this.bacteria = bacteria;
            this.relative = false;
            this.attenuation = SoundInstance.Attenuation.LINEAR;
            updateEntityPosition();
        }

        private BacteriaEntity getBacteria() {
            return bacteria;
        }

        @Override
        public void tick() {
            Minecraft client = Minecraft.getInstance();
            // A missing, dead or removed entity, or no player, starts a fade. With fadeSpeed 1 the
            // volume hits 0 in that same tick and the instance stops.
            if (client.player == null || client.level == null || bacteria == null || !bacteria.isAlive() || bacteria.isRemoved()) {
                fadeOut();
                super.tick();
                return;
            }

            updateEntityPosition();
            double distance = bacteria.distanceTo(client.player);
            // Beyond 22 blocks the target is 0, but the loop keeps running silently instead of
            // stopping.
            setTargetVolume(distance <= BACTERIA_AMBIENT_MAX_DISTANCE ? bacteriaAmbientVolume(distance) : 0.0F);
            super.tick();
            updateEntityPosition();
        }

        private void updateEntityPosition() {
            this.x = bacteria.getX();
            this.y = bacteria.getY();
            this.z = bacteria.getZ();
        }
    }

    /**
     * A non-looping, world-positioned sound tied to one stalker. Each tick the volume moves 35
     * percent of the way toward a target based on distance. Starting from 0.01 toward 0.32, it
     * reaches about 0.12 after one tick.
     */
    private static final class StalkerAmbientSound extends AbstractTickableSoundInstance {
        private final WarehouseStalkerEntity stalker;
        private boolean fadingOut;

        private StalkerAmbientSound(WarehouseStalkerEntity stalker) {
            super(ModSounds.LEVEL_TWO_ENTITY_AMBIENT, SoundSource.HOSTILE, RandomSource.create());
            this.stalker = stalker;
            this.volume = 0.01F;
            this.pitch = 1.0F;
            this.delay = 0;
            this.looping = false;
            this.relative = false;
            this.attenuation = SoundInstance.Attenuation.LINEAR;
            updateEntityPosition();
        }

        WarehouseStalkerEntity getStalker() { return stalker; }
        void fadeOut() { fadingOut = true; }
        void stopNow() { this.volume = 0.0F; this.stop(); }

        @Override
        public void tick() {
            Minecraft client = Minecraft.getInstance();
            if (client.player == null || client.level == null || stalker == null || !stalker.isAlive() || stalker.isRemoved()) {
                fadingOut = true;
            } else {
                updateEntityPosition();
                double distance = stalker.distanceTo(client.player);
                // 0.62 at 3 blocks or closer, falling linearly to 0.02 at 34 blocks, and 0 beyond
                // that.
                float target = distance <= STALKER_AMBIENT_MAX_DISTANCE ? interpolateVolume(distance, 3.0, STALKER_AMBIENT_MAX_DISTANCE, 0.62, 0.02) : 0.0F;
                this.volume += (target - this.volume) * 0.35F;
            }

            // Decay is applied after the approach step. From 0.5 it falls by a factor of 0.65 per
            // tick and stops after about 13 ticks, once it drops below 0.002.
            if (fadingOut) {
                this.volume *= 0.65F;
                if (this.volume <= 0.002F) this.stop();
            }
        }

        private void updateEntityPosition() {
            this.x = stalker.getX();
            this.y = stalker.getY();
            this.z = stalker.getZ();
        }
    }

    /**
     * A one-shot pill sound at full volume, relative to the listener. Its tick does nothing, so it
     * plays unchanged until it ends or stopNow cuts it.
     */
    private static final class PillConsumeSound extends AbstractTickableSoundInstance {
        private PillConsumeSound(float pitch) {
            super(ModSounds.PILL_CONSUME, SoundSource.PLAYERS, RandomSource.create());
            this.volume = 1.0F;
            this.pitch = pitch;
            this.delay = 0;
            this.looping = false;
            this.relative = true;
        }

        @Override
        public void tick() {
        }

        void stopNow() {
            this.volume = 0.0F;
            this.stop();
        }
    }

    /**
     * Shows the target room of the compass held in the given hand and any coordinate already
     * revealed. A button asks the server for a reveal. Labels are disabled buttons, and the stack
     * is re-read from the hand whenever it is needed.
     */
    private static class RoomCompassScreen extends Screen {
        private final InteractionHand hand;
        private Button revealButton;

        protected RoomCompassScreen(InteractionHand hand) {
            super(Component.literal("Room Compass"));
            this.hand = hand;
        }

        @Override
        protected void init() {
            int cx = this.width / 2;
            int y = this.height / 2 - 66;
            ItemStack stack = compassStack();
            BackroomsRoomRegistry.SpecialRoom room = RoomCompassItem.targetRoom(stack);
            String target = room == null ? "Unknown Room" : room.displayName();
            // A red room compass colours the room name red. Any other stack uses blue.
            boolean red = stack.is(ModItems.RED_ROOM_COMPASS);
            addLabel(Component.literal("Target Room:"), cx - 70, y, 140, 18);
            addLabel(Component.literal("- " + target).withStyle(red ? ChatFormatting.RED : ChatFormatting.BLUE), cx - 70, y + 18, 140, 18);
            String axis = RoomCompassItem.revealedAxis(stack);
            Integer value = RoomCompassItem.revealedValue(stack);
            // Only the revealed axis shows its number. The other axis, and Y always, show ???.
            String x = "X".equals(axis) && value != null ? value.toString() : "???";
            String z = "Z".equals(axis) && value != null ? value.toString() : "???";
            addLabel(Component.literal("X: " + x), cx - 70, y + 46, 140, 18);
            addLabel(Component.literal("Y: ???"), cx - 70, y + 66, 140, 18);
            addLabel(Component.literal("Z: " + z), cx - 70, y + 86, 140, 18);
            this.revealButton = Button.builder(Component.literal("Reveal Coordinate"), button -> reveal()).bounds(cx - 65, y + 116, 130, 20).build();
            addRenderableWidget(this.revealButton);
            refreshButton();
        }

        private void addLabel(Component text, int x, int y, int width, int height) {
            Button label = Button.builder(text, button -> {}).bounds(x, y, width, height).build();
            // Disabled, so the label cannot be pressed and its empty handler has no effect.
            label.active = false;
            addRenderableWidget(label);
        }

        private ItemStack compassStack() {
            // Falls back to an empty stack when there is no player.
            return minecraft != null && minecraft.player != null ? minecraft.player.getItemInHand(hand) : ItemStack.EMPTY;
        }

        private void refreshButton() {
            if (revealButton != null) {
                // Active only while the hand still holds a room compass that has no reveal yet.
                revealButton.active = RoomCompassItem.isRoomCompass(compassStack()) && !RoomCompassItem.hasReveal(compassStack());
            }
        }

        /**
         * The command carries no arguments. The button is disabled before the screen closes so
         * that it cannot fire a second time.
         */
        private void reveal() {
            if (minecraft != null && minecraft.player != null && !RoomCompassItem.hasReveal(compassStack())) {
                minecraft.player.connection.sendCommand("room_compass_reveal");
                revealButton.active = false;
                minecraft.setScreen(null);
            }
        }

        /**
         * Re-checked every tick so the button follows changes to the held stack, such as swapping
         * items or a reveal being recorded.
         */
        @Override
        public void tick() {
            super.tick();
            refreshButton();
        }
    }

    /**
     * A read-only panel. Body lines of the form label|status are drawn as rows, green when the
     * status contains Completed. Esc closes the screen through default Screen handling.
     */
    private static class ProgressionScreen extends Screen {
        private final String titleText; private final String body;
        protected ProgressionScreen(String titleText, String body) { super(Component.literal(titleText)); this.titleText = titleText; this.body = body; }
        @Override public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            int panelW = Math.min(360, width - 32), panelH = Math.min(230, height - 32), x0 = width / 2 - panelW / 2, y0 = height / 2 - panelH / 2;
            graphics.fill(x0 + 6, y0 + 8, x0 + panelW + 6, y0 + panelH + 8, 0x65000000);
            graphics.fill(x0, y0, x0 + panelW, y0 + panelH, 0xff27272a); graphics.fill(x0 + 1, y0 + 1, x0 + panelW - 1, y0 + panelH - 1, 0xff18181b);
            graphics.fill(x0 + 1, y0 + 32, x0 + panelW - 1, y0 + 33, 0xff3f3f46);
            graphics.centeredText(font, titleText, width / 2, y0 + 12, 0xfff8fafc);
            // Each line is split at the first pipe only; without a pipe the status reads Next.
            // Blank lines take no space, and rows past panelH - 28 are skipped, not clipped. For
            // example, "Find exit|Completed" draws a green row with Completed on the right.
            int y = y0 + 48; for (String line : body.split("\\n")) { if (line.isBlank() || y > y0 + panelH - 28) continue; String[] parts = line.split("\\|", 2); boolean done = parts.length > 1 && parts[1].contains("Completed"); graphics.fill(x0 + 18, y - 5, x0 + panelW - 18, y + 14, done ? 0x552a3b2f : 0x44303034); graphics.text(font, parts[0], x0 + 28, y, done ? 0xff86efac : 0xffe4e4e7, false); graphics.text(font, parts.length > 1 ? parts[1] : "Next", x0 + panelW - 110, y, done ? 0xff86efac : 0xffa1a1aa, false); y += 25; }
            graphics.centeredText(font, "Press Esc to close", width / 2, y0 + panelH - 20, 0xff71717a);
        }
    }


    /**
     * Drag-and-drop sequence entry. Pressing on one of five top swatches picks up a colour.
     * Releasing it over one of five numbered slots places it there, and releasing anywhere else
     * drops it. CONFIRM compares the slots locally with a fixed sequence, sending a command only
     * on a match.
     */
    private static class SlideAccessScreen extends Screen {
        private final String[] slots = new String[5];
        private String dragging = null; private String feedback = "";
        protected SlideAccessScreen(){ super(Component.literal("SLIDE ACCESS — Enter the sequence")); }
        @Override protected void init(){ int cx=width/2, y=height/2+70; addRenderableWidget(Button.builder(Component.literal("RESET"), b -> { Arrays.fill(slots, null); feedback=""; }).bounds(cx-105,y,90,20).build()); addRenderableWidget(Button.builder(Component.literal("CONFIRM"), b -> submit()).bounds(cx+15,y,90,20).build()); }
        /**
         * Empty slots join as empty strings, so a partly filled sequence can never match. On a
         * mismatch the screen stays open, shows an error and plays a low note.
         */
        private void submit(){ if(minecraft==null||minecraft.player==null) return; String seq=String.join(" ", java.util.Arrays.stream(slots).map(s -> s == null ? "" : s).toList()).toLowerCase(Locale.ROOT); if("red green blue yellow purple".equals(seq)){ feedback="Access granted!"; minecraft.player.connection.sendCommand("backrooms slide_submit " + seq); minecraft.setScreen(null); } else { feedback="Wrong sequence. Try again."; minecraft.player.playSound(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_BASS.value(), 0.8F, 0.45F); } }
        private int colorFor(String c){ return switch(c){ case "RED" -> 0xffe53935; case "BLUE" -> 0xff1e88e5; case "GREEN" -> 0xff43a047; case "YELLOW" -> 0xfffdd835; case "PURPLE" -> 0xff8e24aa; default -> 0xffe5e7eb; }; }
        /**
         * Swatches are 40-pixel squares placed 58 pixels apart, starting 140 left of centre and 60
         * above the middle. Slots use the same x positions, 20 below the middle.
         */
        @Override public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubled){ double mx=event.x(), my=event.y(); String[] colors={"RED","BLUE","GREEN","YELLOW","PURPLE"}; int cx=width/2, y=height/2-60; for(int i=0;i<5;i++) if(mx>=cx-140+i*58&&mx<=cx-100+i*58&&my>=y&&my<=y+40){ dragging=colors[i]; return true; } return super.mouseClicked(event, doubled); }
        /**
         * Any release while dragging is consumed, whether or not it landed on a slot.
         */
        @Override public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent event){ double mx=event.x(), my=event.y(); if(dragging!=null){ int cx=width/2, y=height/2+20; for(int i=0;i<5;i++) if(mx>=cx-140+i*58&&mx<=cx-100+i*58&&my>=y&&my<=y+40){ slots[i]=dragging; dragging=null; return true; } dragging=null; return true; } return super.mouseReleased(event); }
        @Override public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick){ super.extractRenderState(graphics, mouseX, mouseY, partialTick); int cx=width/2, top=height/2-60, bot=height/2+20; graphics.fill(cx-185,height/2-112,cx+185,height/2+118,0xffffffff); graphics.centeredText(font,"SLIDE ACCESS — Enter the sequence",cx,height/2-98,0xff111827); String[] colors={"RED","BLUE","GREEN","YELLOW","PURPLE"}; for(int i=0;i<5;i++){ int x=cx-140+i*58; graphics.fill(x,top,x+40,top+40,colorFor(colors[i])); graphics.centeredText(font,colors[i],x+20,top+46,0xff111827); graphics.fill(x,bot,x+40,bot+40,0xffffffff); graphics.fill(x,bot,x+40,bot+1,0xff000000); graphics.fill(x,bot+39,x+40,bot+40,0xff000000); graphics.fill(x,bot,x+1,bot+40,0xff000000); graphics.fill(x+39,bot,x+40,bot+40,0xff000000); graphics.centeredText(font,""+(i+1),x+20,bot+14,0xff111827); if(slots[i]!=null) graphics.fill(x+4,bot+4,x+36,bot+36,colorFor(slots[i])); } if(dragging!=null){ graphics.fill(mouseX-20,mouseY-20,mouseX+20,mouseY+20,colorFor(dragging)); } if(!feedback.isBlank()) graphics.centeredText(font,feedback,cx,height/2+96, feedback.startsWith("Access")?0xff15803d:0xffb91c1c); }
    }

    /**
     * A display-only terminal that grows open vertically over 10 ticks and shows a four-digit
     * code.
     */
    private static class AccessTerminalScreen extends Screen {
        private final String code; private int ticks;
        /**
         * Anything other than exactly four digits, including null, is shown as 0000. That also
         * keeps charAt(0) through charAt(3) in range during rendering.
         */
        protected AccessTerminalScreen(String code) { super(Component.literal("SYSTEM ACCESS TERMINAL")); this.code = code != null && code.matches("\\d{4}") ? code : "0000"; }
        @Override public void tick() { super.tick(); ticks++; }
        @Override public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            // open goes from 0 to 1 over ten ticks, smoothed by partialTick, and scales the panel
            // height around the vertical centre. At tick 5 the panel is half height.
            float open = Math.min(1.0F, (ticks + partialTick) / 10.0F); int panelW = Math.min(420, width - 28), panelH = Math.min(260, height - 28), x0 = width / 2 - panelW / 2, y0 = height / 2 - (int)(panelH * open) / 2, y1 = y0 + (int)(panelH * open);
            // Every 37th tick the title alpha drops by 18, and on other multiples of 11 it drops
            // by 8. Tick 0 counts as a multiple of 37.
            int flicker = ticks % 37 == 0 ? 18 : ticks % 11 == 0 ? 8 : 0;
            graphics.fill(0, 0, width, height, 0xb0000000);
            graphics.fill(x0 + 7, y0 + 9, x0 + panelW + 7, y1 + 9, 0x70000000);
            graphics.fill(x0, y0, x0 + panelW, y1, 0xff101214); graphics.fill(x0 + 3, y0 + 3, x0 + panelW - 3, y1 - 3, 0xff1a1d1f);
            graphics.fill(x0 + 12, y0 + 14, x0 + panelW - 12, Math.min(y1 - 12, y0 + 46), 0xff24282b);
            graphics.centeredText(font, "SYSTEM ACCESS TERMINAL", width / 2, y0 + 25, 0xff8cff9a - (flicker << 24));
            int cx0 = x0 + 42, cx1 = x0 + panelW - 42, cy0 = y0 + 72, cy1 = y1 - 58;
            // The code box is drawn only once the opening panel is tall enough for the box to have
            // a positive height.
            if (cy1 > cy0) { graphics.fill(cx0 + 4, cy0 + 5, cx1 + 4, cy1 + 5, 0x55000000); graphics.fill(cx0, cy0, cx1, cy1, 0xff0a0f0b); graphics.fill(cx0 + 2, cy0 + 2, cx1 - 2, cy1 - 2, 0xff111a14); graphics.centeredText(font, "ACCESS CODE", width / 2, cy0 + 18, 0xff7dff86); String spaced = code.charAt(0) + "  " + code.charAt(1) + "  " + code.charAt(2) + "  " + code.charAt(3); graphics.centeredText(font, spaced, width / 2, cy0 + 52, 0xffb6ffc0); }
            // Faint green scan lines every 4 pixels across the panel.
            for (int y = y0 + 5; y < y1 - 5; y += 4) graphics.fill(x0 + 5, y, x0 + panelW - 5, y + 1, 0x1800ff55);
            graphics.centeredText(font, "AUTHORIZED PERSONNEL ONLY", width / 2, y1 - 32, 0xff61d96f); graphics.centeredText(font, "Press Esc to close", width / 2, y1 - 17, 0xff446b4a);
        }
    }

    /**
     * A four-character code box. ENTER sends the code as a command and closes the screen only when
     * it is exactly four digits. Otherwise nothing happens and the screen stays open.
     */
    private static class ExitDoorScreen extends Screen {
        private EditBox codeBox;
        private int ticks;
        protected ExitDoorScreen() { super(Component.literal("EXIT TERMINAL")); }
        @Override protected void init() {
            int centerX = this.width / 2, centerY = this.height / 2;
            codeBox = new EditBox(this.font, centerX - 45, centerY - 8, 90, 18, Component.literal("4-digit code"));
            codeBox.setMaxLength(4); addRenderableWidget(codeBox);
            addRenderableWidget(Button.builder(Component.literal("ENTER"), button -> submit()).bounds(centerX - 45, centerY + 18, 90, 20).build());
            // The box starts focused, so typing goes straight into it.
            setInitialFocus(codeBox);
        }
        private void submit() {
            if (minecraft != null && minecraft.player != null && codeBox.getValue().matches("\\d{4}")) {
                minecraft.player.connection.sendCommand("backrooms_submit " + codeBox.getValue());
                minecraft.setScreen(null);
            }
        }
        @Override public void tick() { super.tick(); ticks++; }
    }
}
