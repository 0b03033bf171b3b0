/*
 * Three gift icons (coins, box, luck money), each with a _GRAY variant.
 */
package cn.brirelin.fortunecat.data.enums;

/**
 * Icon kind of a sign-in day cell.
 */
public enum SigninGiftTypeEnum {
    COINS,
    COINS_GRAY,
    BOX,
    BOX_GRAY,
    LUCK_MONEY,
    LUCK_MONEY_GRAY
}
