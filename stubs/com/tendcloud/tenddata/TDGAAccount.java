/* Stand-in for the TalkingData game analytics SDK (see TalkingDataGA): the player's account. */
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType {
        ANONYMOUS
    }

    /** The account last set. */
    public static TDGAAccount current;

    public final String accountId;
    public AccountType accountType;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        return current;
    }

    public void setAccountType(AccountType type) {
        accountType = type;
    }
}
