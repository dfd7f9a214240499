package zenverex;

/**
 * The bat wears down per hit exactly like the crowbar; its durability of 4 makes it break after
 * four hits. The extra damage and the slow are dealt by the attack callback.
 */
public class BaseballBatItem extends CrowbarItem {

	/**
	 * The properties passed in carry the durability; all behaviour comes unchanged from
	 * CrowbarItem.
	 */
	public BaseballBatItem(Properties properties) {

		super(properties);

	}

}
