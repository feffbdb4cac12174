/*
 * Upgrades a stored Realm database schema, step by step, from the version the file was written
 * with to the one the app now expects. Realm passes the stored and target versions to migrate.
 * Each `oldVersion == n` block makes its changes and then increments oldVersion, so the blocks run
 * in sequence: a file at version 3 passes through block 3, block 4, and every later block in the
 * same call. Almost every change is guarded by a hasField, hasPrimaryKey or null check, so a part
 * that already exists is left alone. A tail of changes outside any version check runs on every
 * migration, and newVersion is only written to the log.
 */
package com.ixbenix.android.splitify.migrations;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmFieldType;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * Realm invokes this migration when the schema version configured for the database is higher than
 * the version stored in the file.
 */
public class SplitifyMigration implements RealmMigration {
    /**
     * Works on the dynamic schema, so classes and fields are addressed by their string names
     * rather than by model classes. Every block reads oldVersion after the previous block may have
     * raised it.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Every change goes through this one schema object. Later lookups therefore see classes
        // created earlier in the same call; the Settlement links, for example, find the
        // SettlementUser class built just before them.
        RealmSchema schema = realm.getSchema();
        // These logs print oldVersion and newVersion before the chain and after the early blocks,
        // showing how far oldVersion has advanced. For a file at 2, the log shows "2 N" twice,
        // then "3 N" after block 2 and "4 N" after block 3.
        Log.d("SplitifyMigration",oldVersion+" "+ newVersion);
        // Version 0 to 1 adds a FineMember class, with a long id as primary key and a link to
        // User, and gives Fine a list of FineMember. The class is only created when get returns
        // null, so an existing FineMember is reused.
        if (oldVersion == 0) {
            RealmObjectSchema fineMemberSchema= schema.get("FineMember");
            if(fineMemberSchema==null){
                fineMemberSchema = schema.create("FineMember");
                fineMemberSchema.addField("id",long.class);
                fineMemberSchema.addRealmObjectField("user",schema.get("User"));
                // The primary key is declared after addField because addPrimaryKey names a field
                // that must already be in the class.
                fineMemberSchema.addPrimaryKey("id");
            }
            // The list field needs the FineMember schema as its element type, which is why that
            // class is resolved or created first.
            if(!schema.get("Fine").hasField("fineMembers")){
                schema.get("Fine").addRealmListField("fineMembers",fineMemberSchema);
            }
            // Raising the counter here lets the version-1 block run in this same call, so a
            // version-0 file goes through every later step too.
            oldVersion++;
        }
        Log.d("SplitifyMigration",oldVersion+" "+ newVersion);
        // Version 1 completes FineMember part by part: the id field, the User link and the key are
        // each checked separately. A class that exists but lacks some of them gets only the
        // missing parts. On a file that just came through block 0, every check finds its part
        // present. This block needs FineMember to already exist in the schema.
        if (oldVersion == 1) {
            RealmObjectSchema fineMemberSchema= schema.get("FineMember");
            if(!fineMemberSchema.hasField("id")){
                fineMemberSchema.addField("id",long.class);
            }
            if(!fineMemberSchema.hasField("user")){
                fineMemberSchema.addRealmObjectField("user",schema.get("User"));
            }
            // The key is checked with hasPrimaryKey rather than by field name, because id can be
            // present without being the key.
            if(!fineMemberSchema.hasPrimaryKey()){
                fineMemberSchema.addPrimaryKey("id");
            }

            oldVersion++;
        }
        Log.d("SplitifyMigration",oldVersion+" "+ newVersion);
        // Version 2 adds a primitive boolean user_set to both ExpensePayee and ExpensePayer.
        // Existing rows get Realm's default value for the new field, false.
        if (oldVersion == 2) {
            if(!schema.get("ExpensePayee").hasField("user_set")){
                schema.get("ExpensePayee").addField("user_set",boolean.class);
            }
            if(!schema.get("ExpensePayer").hasField("user_set")){
                schema.get("ExpensePayer").addField("user_set",boolean.class);
            }
            oldVersion++;
        }
        Log.d("SplitifyMigration",oldVersion+" "+ newVersion);
        // Version 3 extends ActivityMember, Activity and Notification, then builds LocalContact.
        // The Activity image link and the Notification list take their target classes from
        // schema.get, so Image and NotificationUser must already be in the schema.
        if (oldVersion == 3) {
            if(!schema.get("ActivityMember").hasField("admin")){
                schema.get("ActivityMember").addField("admin",boolean.class);
            }
            if(!schema.get("Activity").hasField("unread_notifications_count")){
                schema.get("Activity").addField("unread_notifications_count",int.class);
            }
            if(!schema.get("Activity").hasField("image")){
                schema.get("Activity").addRealmObjectField("image",schema.get("Image"));
            }
            if(!schema.get("Notification").hasField("notification_type")){
                schema.get("Notification").addField("notification_type",String.class);
            }
            if(!schema.get("Notification").hasField("extras")){
                schema.get("Notification").addField("extras",String.class);
            }
            if(!schema.get("Notification").hasField("notification_users")){
                schema.get("Notification").addRealmListField("notification_users",schema.get("NotificationUser"));
            }
            // LocalContact may be created empty here and then filled field by field. The same
            // checks therefore also complete a class that holds only some of these fields.
            RealmObjectSchema localContactSchema= schema.get("LocalContact");
            if(localContactSchema==null){
                localContactSchema = schema.create("LocalContact");
            }
            if(!localContactSchema.hasField("id")){
                localContactSchema.addField("id",long.class);
            }
            if(!localContactSchema.hasField("first_name")){
                localContactSchema.addField("first_name",String.class);
            }
            if(!localContactSchema.hasField("last_name")){
                localContactSchema.addField("last_name",String.class);
            }
            if(!localContactSchema.hasField("full_phone_number")){
                // full_phone_number, not id, is the primary key of LocalContact. It is declared in
                // the same addField call through FieldAttribute.PRIMARY_KEY instead of a separate
                // addPrimaryKey step.
                localContactSchema.addField("full_phone_number",String.class, FieldAttribute.PRIMARY_KEY);
            }
            if(!localContactSchema.hasField("local_name")){
                localContactSchema.addField("local_name",String.class);
            }
            oldVersion++;
        }
        Log.d("SplitifyMigration",oldVersion+" "+ newVersion);

        // Version 4 builds ActivityComment, SettlementUser and Settlement, adds lastUpdatedDate to
        // Activity and drops AvatarImage's primary key. The numbered log lines mark each step, so
        // the last number printed shows where a failing migration stopped.
        if(oldVersion == 4){
            RealmObjectSchema activityCommentSchema= schema.get("ActivityComment");
            if(activityCommentSchema==null){
                Log.d("SplitifyMigration","Oh oh");
                activityCommentSchema = schema.create("ActivityComment");
            }
            // Add field
            if(!activityCommentSchema.hasField("id")){
                // The ActivityComment key is an int id, unlike the long ids of FineMember and
                // SettlementUser.
                activityCommentSchema.addField("id",int.class,FieldAttribute.PRIMARY_KEY);
            }
            Log.d("SplitifyMigration",oldVersion+" 2 "+ newVersion);
            // Add field
            if(!activityCommentSchema.hasField("message")){
                activityCommentSchema.addField("message",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 3 "+ newVersion);

//             Add field
            if(!activityCommentSchema.hasField("createdAt")){
                activityCommentSchema.addField("createdAt",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 4 "+ newVersion);

            if(!activityCommentSchema.hasField("notificationType")){
                activityCommentSchema.addField("notificationType",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 5 "+ newVersion);

//             Add field
            if(!activityCommentSchema.hasField("activityComment")){
                activityCommentSchema.addField("activityComment",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 6 "+ newVersion);

//             Add field
            if(!activityCommentSchema.hasField("extras")){
                activityCommentSchema.addField("extras",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 7 "+ newVersion);

            if(!activityCommentSchema.hasField("owner")){
                // owner and user are two separate link fields, both pointing at the User class.
                activityCommentSchema.addRealmObjectField("owner",schema.get("User"));
            }
            Log.d("SplitifyMigration",oldVersion+" 8 "+ newVersion);
            // Add a relationship.
            if(!activityCommentSchema.hasField("user")){
                activityCommentSchema.addRealmObjectField("user",schema.get("User"));
            }
            Log.d("SplitifyMigration",oldVersion+" 9 "+ newVersion);

// Add field
            if(!activityCommentSchema.hasField("read")){
                activityCommentSchema.addField("read",boolean.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 10 "+ newVersion);

            if(!activityCommentSchema.hasField("activityId")){
                activityCommentSchema.addField("activityId",long.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 11 "+ newVersion);

            // SettlementUser is built before Settlement because Settlement's payer and receiver
            // fields look up SettlementUser as their link target.
            RealmObjectSchema settlementUserSchema= schema.get("SettlementUser");

            if(settlementUserSchema==null){
                settlementUserSchema = schema.create("SettlementUser");
            }
            Log.d("SplitifyMigration","12");

            // Add field
            if(!settlementUserSchema.hasField("id")){
                settlementUserSchema.addField("id",long.class,FieldAttribute.PRIMARY_KEY);
            }
            Log.d("SplitifyMigration","13");

            // Add field
            if(!settlementUserSchema.hasField("weight")){
                settlementUserSchema.addField("weight",int.class);
            }
            Log.d("SplitifyMigration","14");

            // Add field
            if(!settlementUserSchema.hasField("admin")){
                settlementUserSchema.addField("admin",boolean.class);
            }
            Log.d("SplitifyMigration","15");

            // Add field
            if(!settlementUserSchema.hasField("activityId")){
                settlementUserSchema.addField("activityId",long.class);
            }
            Log.d("SplitifyMigration","16");
            if(!settlementUserSchema.hasField("netValue")){
                settlementUserSchema.addField("netValue",double.class);
            }
            Log.d("SplitifyMigration","17");
            if(!settlementUserSchema.hasField("totalSpent")){
                settlementUserSchema.addField("totalSpent",double.class);
            }
            Log.d("SplitifyMigration","18");
            if(!settlementUserSchema.hasField("totalPaid")){
                settlementUserSchema.addField("totalPaid",double.class);
            }
            Log.d("SplitifyMigration","19");
            if(!settlementUserSchema.hasField("moneyTransfers")){
                // moneyTransfers is created as an int here; block 5 turns it into a double.
                settlementUserSchema.addField("moneyTransfers",int.class);
            }
            Log.d("SplitifyMigration","20");
            if(!settlementUserSchema.hasField("netFines")){
                settlementUserSchema.addField("netFines",double.class);
            }
            Log.d("SplitifyMigration","21");

            // Add a relationship.
            if(!settlementUserSchema.hasField("user")){
                settlementUserSchema.addRealmObjectField("user",schema.get("User"));
            }
            Log.d("SplitifyMigration","22");

            RealmObjectSchema settlementSchema= schema.get("Settlement");

            if(settlementSchema==null){
                settlementSchema = schema.create("Settlement");
            }
            Log.d("SplitifyMigration","23");

            // Add a relationship.
            if(!settlementSchema.hasField("payer")){
                // payer and receiver both link to SettlementUser, so one settlement connects two
                // per-user records.
                settlementSchema.addRealmObjectField("payer",schema.get("SettlementUser"));
            }
            Log.d("SplitifyMigration","24");

            // Add a relationship.
            if(!settlementSchema.hasField("receiver")){
                settlementSchema.addRealmObjectField("receiver",schema.get("SettlementUser"));
            }
            Log.d("SplitifyMigration","25");
            if(!settlementSchema.hasField("amount")){
                // The boxed Double makes amount a nullable double field. Blocks 10 and 11 and the
                // unconditional step after them later rebuild it and make it required.
                settlementSchema.addField("amount",Double.class);
            }
            Log.d("SplitifyMigration","26");
            if(!settlementSchema.hasField("activityId")){
                settlementSchema.addField("activityId",long.class);
            }
            Log.d("SplitifyMigration","27");

            if(!schema.get("Activity").hasField("lastUpdatedDate")){
                schema.get("Activity").addField("lastUpdatedDate",String.class);
            }
            Log.d("SplitifyMigration","28");

            // The key is removed only when hasPrimaryKey reports one, so a file without the key
            // passes this step unchanged.
            if(schema.get("AvatarImage").hasPrimaryKey()){
                schema.get("AvatarImage").removePrimaryKey();
            }
            Log.d("SplitifyMigration","29");

            oldVersion++;

        }
        Log.d("SplitifyMigration","30");
        // Version 5 makes sure SettlementUser.moneyTransfers is a double. If the field is missing,
        // it is added as a double and no conversion follows. If it holds ints, as block 4 creates
        // it, the values are copied into a new double field.
        if(oldVersion == 5){
            RealmObjectSchema settlementUserSchema= schema.get("SettlementUser");
            if(!settlementUserSchema.hasField("moneyTransfers")){
                settlementUserSchema.addField("moneyTransfers",double.class);
            }
            Log.d("SplitifyMigration","Came here"+settlementUserSchema.getFieldType("moneyTransfers"));

            if(settlementUserSchema.getFieldType("moneyTransfers")!=
                    RealmFieldType.DOUBLE){
                Log.d("SplitifyMigration","31");
                // The steps run in order: add the double field newMoneyTransfers, copy each
                // object's int into it (3 becomes 3.0), remove the int field, then rename the new
                // field to moneyTransfers. The copy must come before removeField or the values are
                // lost, and the rename must come after removeField because only then is the name
                // free.
                settlementUserSchema.addField("newMoneyTransfers",double.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setDouble("newMoneyTransfers", obj.getInt("moneyTransfers"));
                    }
                }).removeField("moneyTransfers").renameField("newMoneyTransfers", "moneyTransfers");
            }
            oldVersion++;
        }

        // Version 6 adds a long lastLoadedCommentId to Activity.
        if(oldVersion == 6){
            if(!schema.get("Activity").hasField("lastLoadedCommentId")){
                schema.get("Activity").addField("lastLoadedCommentId",long.class);
            }
            oldVersion++;
        }

        // Version 7 repeats the steps of blocks 4, 5 and 6 behind the same guards. On a file that
        // came through those blocks in this call, every check is already satisfied and nothing
        // changes; on a version-7 file that lacks some of these parts, only the missing ones are
        // added.
        if (oldVersion == 7) {
            RealmObjectSchema activityCommentSchema= schema.get("ActivityComment");
            if(activityCommentSchema==null){
                Log.d("SplitifyMigration","Oh oh");
                activityCommentSchema = schema.create("ActivityComment");
            }
            // Add field
            if(!activityCommentSchema.hasField("id")){
                activityCommentSchema.addField("id",int.class,FieldAttribute.PRIMARY_KEY);
            }
            Log.d("SplitifyMigration",oldVersion+" 2 "+ newVersion);
            // Add field
            if(!activityCommentSchema.hasField("message")){
                activityCommentSchema.addField("message",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 3 "+ newVersion);

//             Add field
            if(!activityCommentSchema.hasField("createdAt")){
                activityCommentSchema.addField("createdAt",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 4 "+ newVersion);

            if(!activityCommentSchema.hasField("notificationType")){
                activityCommentSchema.addField("notificationType",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 5 "+ newVersion);

//             Add field
            if(!activityCommentSchema.hasField("activityComment")){
                activityCommentSchema.addField("activityComment",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 6 "+ newVersion);

//             Add field
            if(!activityCommentSchema.hasField("extras")){
                activityCommentSchema.addField("extras",String.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 7 "+ newVersion);

            if(!activityCommentSchema.hasField("owner")){
                activityCommentSchema.addRealmObjectField("owner",schema.get("User"));
            }
            Log.d("SplitifyMigration",oldVersion+" 8 "+ newVersion);
            // Add a relationship.
            if(!activityCommentSchema.hasField("user")){
                activityCommentSchema.addRealmObjectField("user",schema.get("User"));
            }
            Log.d("SplitifyMigration",oldVersion+" 9 "+ newVersion);

// Add field
            if(!activityCommentSchema.hasField("read")){
                activityCommentSchema.addField("read",boolean.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 10 "+ newVersion);

            if(!activityCommentSchema.hasField("activityId")){
                activityCommentSchema.addField("activityId",long.class);
            }
            Log.d("SplitifyMigration",oldVersion+" 11 "+ newVersion);

            RealmObjectSchema settlementUserSchema= schema.get("SettlementUser");

            if(settlementUserSchema==null){
                settlementUserSchema = schema.create("SettlementUser");
            }
            Log.d("SplitifyMigration","12");

            // Add field
            if(!settlementUserSchema.hasField("id")){
                settlementUserSchema.addField("id",long.class,FieldAttribute.PRIMARY_KEY);
            }
            Log.d("SplitifyMigration","13");

            // Add field
            if(!settlementUserSchema.hasField("weight")){
                settlementUserSchema.addField("weight",int.class);
            }
            Log.d("SplitifyMigration","14");

            // Add field
            if(!settlementUserSchema.hasField("admin")){
                settlementUserSchema.addField("admin",boolean.class);
            }
            Log.d("SplitifyMigration","15");

            // Add field
            if(!settlementUserSchema.hasField("activityId")){
                settlementUserSchema.addField("activityId",long.class);
            }
            Log.d("SplitifyMigration","16");
            if(!settlementUserSchema.hasField("netValue")){
                settlementUserSchema.addField("netValue",double.class);
            }
            Log.d("SplitifyMigration","17");
            if(!settlementUserSchema.hasField("totalSpent")){
                settlementUserSchema.addField("totalSpent",double.class);
            }
            Log.d("SplitifyMigration","18");
            if(!settlementUserSchema.hasField("totalPaid")){
                settlementUserSchema.addField("totalPaid",double.class);
            }
            Log.d("SplitifyMigration","19");
            if(!settlementUserSchema.hasField("moneyTransfers")){
                settlementUserSchema.addField("moneyTransfers",int.class);
            }
            Log.d("SplitifyMigration","20");
            if(!settlementUserSchema.hasField("netFines")){
                settlementUserSchema.addField("netFines",double.class);
            }
            Log.d("SplitifyMigration","21");

            // Add a relationship.
            if(!settlementUserSchema.hasField("user")){
                settlementUserSchema.addRealmObjectField("user",schema.get("User"));
            }
            Log.d("SplitifyMigration","22");

            RealmObjectSchema settlementSchema= schema.get("Settlement");

            if(settlementSchema==null){
                settlementSchema = schema.create("Settlement");
            }
            Log.d("SplitifyMigration","23");

            // Add a relationship.
            if(!settlementSchema.hasField("payer")){
                settlementSchema.addRealmObjectField("payer",schema.get("SettlementUser"));
            }
            Log.d("SplitifyMigration","24");

            // Add a relationship.
            if(!settlementSchema.hasField("receiver")){
                settlementSchema.addRealmObjectField("receiver",schema.get("SettlementUser"));
            }
            Log.d("SplitifyMigration","25");
            if(!settlementSchema.hasField("amount")){
                settlementSchema.addField("amount",Double.class);
            }
            Log.d("SplitifyMigration","26");
            if(!settlementSchema.hasField("activityId")){
                settlementSchema.addField("activityId",long.class);
            }
            Log.d("SplitifyMigration","27");

            if(!schema.get("Activity").hasField("lastUpdatedDate")){
                schema.get("Activity").addField("lastUpdatedDate",String.class);
            }
            Log.d("SplitifyMigration","28");

            if(schema.get("AvatarImage").hasPrimaryKey()){
                schema.get("AvatarImage").removePrimaryKey();
            }
            // SettlementUser is looked up again before repeating the int-to-double conversion. If
            // moneyTransfers was just created as an int a few steps above, the hasField check
            // finds it and the type check converts it, so the field always leaves this block as a
            // double.
            RealmObjectSchema settlementUserSchemaRef= schema.get("SettlementUser");
            if(!settlementUserSchemaRef.hasField("moneyTransfers")){
                settlementUserSchemaRef.addField("moneyTransfers",double.class);
            }
            Log.d("SplitifyMigration","Came here"+settlementUserSchemaRef.getFieldType("moneyTransfers"));

            if(settlementUserSchemaRef.getFieldType("moneyTransfers")!=
                    RealmFieldType.DOUBLE){
                Log.d("SplitifyMigration","31");
                settlementUserSchemaRef.addField("newMoneyTransfers",double.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setDouble("newMoneyTransfers", obj.getInt("moneyTransfers"));
                    }
                }).removeField("moneyTransfers").renameField("newMoneyTransfers", "moneyTransfers");
            }

            if(!schema.get("Activity").hasField("lastLoadedCommentId")){
                schema.get("Activity").addField("lastLoadedCommentId",long.class);
            }


            oldVersion++;
        }

        // Versions 8 and 9 only advance the counter; no schema change is tied to them.
        if (oldVersion == 8) {
            oldVersion++;
        }

        if (oldVersion == 9) {
            oldVersion++;
        }
        // From here up to the version-10 block, every step runs on each migration whatever the
        // stored version, because none sits inside a version check. The hasField guards keep a
        // field from being added twice. The Activity totals and ActivityMember figures are longs,
        // while SettlementUser's matching fields are doubles.
        if(!schema.get("Activity").hasField("totalExpenses")){
            schema.get("Activity").addField("totalExpenses",long.class);
        }

        if(!schema.get("Activity").hasField("totalPayments")){
            schema.get("Activity").addField("totalPayments",long.class);
        }
        if(!schema.get("ActivityMember").hasField("netValue")){
            schema.get("ActivityMember").addField("netValue",long.class);
        }
        if(!schema.get("ActivityMember").hasField("totalSpent")){
            schema.get("ActivityMember").addField("totalSpent",long.class);
        }
        if(!schema.get("ActivityMember").hasField("totalPaid")){
            schema.get("ActivityMember").addField("totalPaid",long.class);
        }
        if(!schema.get("ActivityMember").hasField("moneyTransfers")){
            schema.get("ActivityMember").addField("moneyTransfers",long.class);
        }
        if(!schema.get("ActivityMember").hasField("netFines")){
            schema.get("ActivityMember").addField("netFines",long.class);
        }
        // The primitive double amount is only added when Settlement has no amount. A file that got
        // the boxed Double from block 4 or 7 skips this step and has the field rebuilt below.
        if(!schema.get("Settlement").hasField("amount")){
            schema.get("Settlement").addField("amount",double.class);
        }
        if(!schema.get("CurrentUser").hasField("referralCode")){
            schema.get("CurrentUser").addField("referralCode",String.class);
        }
        if(!schema.get("ActivityMember").hasField("deleted")){
            schema.get("ActivityMember").addField("deleted",boolean.class);
        }

        // Version 10 rebuilds Settlement.amount as a primitive double. It adds newAmount, copies
        // each object's amount into it with getDouble, removes the old field and renames newAmount
        // to amount. As in block 5, the copy has to come before the removal.
        if (oldVersion == 10) {
            if(schema.get("Settlement").hasField("amount")){
                Log.i("lama", "" + oldVersion);
                schema.get("Settlement").addField("newAmount",double.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setDouble("newAmount", obj.getDouble("amount"));
                    }
                }).removeField("amount")
                        .renameField("newAmount", "amount");
            }
            oldVersion++;
        }

        // Version 11 repeats the rebuild with newAmount marked REQUIRED, so the resulting amount
        // does not accept null. A file at version 10 runs both rebuilds in one call.
        if (oldVersion == 11) {
            if(schema.get("Settlement").hasField("amount")){
                Log.i("lama", "" + oldVersion);
                schema.get("Settlement").addField("newAmount",double.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setDouble("newAmount", obj.getDouble("amount"));
                    }
                }).removeField("amount")
                        .renameField("newAmount", "amount");
            }
            oldVersion++;
        }

        // On every path, amount ends up required. The isRequired check means setRequired is only
        // called when the field is still nullable, for example on a file that skipped blocks 10
        // and 11.
        RealmObjectSchema settlementSchema = schema.get("Settlement");
        if(settlementSchema.hasField("amount"))
            if(!settlementSchema.isRequired("amount"))settlementSchema.setRequired("amount",true);

        // Version 12 adds a Date updatedAt to Activity. oldVersion is not raised here, and nothing
        // after this point reads it; the same guarded step repeats right below for every version.
        if (oldVersion == 12) {
            if(!schema.get("Activity").hasField("updatedAt")){
                schema.get("Activity").addField("updatedAt",Date.class);
            }
        }
        if(!schema.get("Activity").hasField("updatedAt")){
            schema.get("Activity").addField("updatedAt",Date.class);
        }
        // The category fields are strings on Activity, MiniActivity and Expense, each added only
        // when absent, for every stored version.
        if(!schema.get("Activity").hasField("categoryData")){
            schema.get("Activity").addField("categoryData",String.class);
        }
        if(!schema.get("MiniActivity").hasField("categoryData")){
            schema.get("MiniActivity").addField("categoryData",String.class);
        }
        if(!schema.get("Expense").hasField("category")){
            schema.get("Expense").addField("category",String.class);
        }
        if(!schema.get("MiniActivity").hasField("categoryData")){
            schema.get("MiniActivity").addField("categoryData",String.class);
        }
        // Category is created whole only when the class is missing, with string fields name and
        // imageName and name as the primary key. Unlike LocalContact, an existing Category is not
        // checked field by field.
        if(schema.get("Category")==null){
            RealmObjectSchema categorySchema = schema.create("Category");
            categorySchema.addField("name",String.class);
            categorySchema.addField("imageName",String.class);
            categorySchema.addPrimaryKey("name");
        }
    }
}
