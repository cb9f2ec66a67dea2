package com.galvimex.and.foxsports.push.subscription;

/**
 * Request body of the account migration call. No caller builds one yet, so it carries no fields.
 */
public class MigrateUserModel {
}
