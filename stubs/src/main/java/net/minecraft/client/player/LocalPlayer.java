// Stand-in for the game's LocalPlayer: the client's copy of the server player it mirrors.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Position, turn, tick count, sprinting, sneaking and visibility are copied from the server player
 * every client tick; effects, held items and item use are read from it directly. Turning and sprint
 * changes made on the client are passed on to the server player, as the game's client reports them.
 */
public class LocalPlayer extends Player {
	public final ClientPacketListener connection = new ClientPacketListener();
	private final ServerPlayer mirrored;

	public LocalPlayer(ClientLevel level, ServerPlayer mirrored) {
		super(EntityType.PLAYER, level, mirrored.getScoreboardName(), mirrored.getUUID());
		this.mirrored = mirrored;
		syncFromServer();
	}

	/** Stand-in: the server player this one mirrors. */
	public ServerPlayer mirrored() {
		return mirrored;
	}

	/** Stand-in: copies the server player's position, turn, tick count and flags. */
	public void syncFromServer() {
		setPos(mirrored.getX(), mirrored.getY(), mirrored.getZ());
		super.setYRot(mirrored.getYRot());
		super.setXRot(mirrored.getXRot());
		super.setSprinting(mirrored.isSprinting());
		setShiftKeyDown(mirrored.isShiftKeyDown());
		setInvisible(mirrored.isInvisible());
		tickCount = mirrored.tickCount;
	}

	@Override
	public void setYRot(float yRot) {
		super.setYRot(yRot);
		mirrored.setYRot(yRot);
	}

	@Override
	public void setXRot(float xRot) {
		super.setXRot(xRot);
		mirrored.setXRot(xRot);
	}

	@Override
	public void setSprinting(boolean sprinting) {
		super.setSprinting(sprinting);
		mirrored.setSprinting(sprinting);
	}

	@Override
	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return mirrored.getEffect(effect);
	}

	@Override
	public boolean hasEffect(Holder<MobEffect> effect) {
		return mirrored.hasEffect(effect);
	}

	@Override
	public ItemStack getItemInHand(InteractionHand hand) {
		return mirrored.getItemInHand(hand);
	}

	@Override
	public boolean isUsingItem() {
		return mirrored.isUsingItem();
	}

	@Override
	public ItemStack getUseItem() {
		return mirrored.getUseItem();
	}

	@Override
	public int getUseItemRemainingTicks() {
		return mirrored.getUseItemRemainingTicks();
	}
}
