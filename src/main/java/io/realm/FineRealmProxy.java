/*
 * Maps the Fine model onto a Realm table: fourteen columns holding an id primary key, a reason, a
 * value in cents, two dates, eight single links and a list of FineMember links. A managed proxy
 * reads and writes its row through ProxyState and the column indices in FineColumnInfo. Static
 * helpers move whole Fine graphs into and out of the Realm: copy and copyOrUpdate create or
 * overwrite managed rows, the insert and insertOrUpdate variants write straight to native tables,
 * the JSON methods build rows from JSONObject or JsonReader input, and createDetachedCopy builds
 * unmanaged copies down to a depth limit. Every graph walker threads a map from source objects to
 * their results, so shared or cyclic references are handled once and point to the same row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.FineMember;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.User;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of Fine: every realmGet$/realmSet$ override goes to the bound row instead of
 * Java fields. While proxyState reports that construction is still under way, setters follow a
 * separate path that honours the default-value flag and the excluded-field list taken from the
 * object context.
 */
public class FineRealmProxy
  extends Fine
  implements FineRealmProxyInterface, RealmObjectProxy
{
  /**
   * Built once when the class loads, by createExpectedObjectSchemaInfo, and handed out by
   * getExpectedObjectSchemaInfo; it declares the fourteen properties in the same order as
   * FIELD_NAMES and FineColumnInfo.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
  /**
   * Persisted property names in schema order; the static block below fills it, and it is wrapped
   * so callers of getFieldNames cannot change it.
   */
  private static final List<String> FIELD_NAMES;
  /**
   * Column indices for this object's table, set in realm$injectObjectContext from the active
   * object context; every getter and setter looks up its column through it.
   */
  private FineColumnInfo columnInfo;
  /**
   * Built the first time realmGet$fineMembers runs and then reused, so repeated calls return the
   * same RealmList wrapper over the stored link list.
   */
  private RealmList<FineMember> fineMembersRealmList;
  /**
   * Holds the Realm, the row, the construction flag, the default-value flag and the excluded
   * fields for this proxy; it stays null until realm$injectObjectContext fills it, and that method
   * returns early once it is set.
   */
  private ProxyState<Fine> proxyState;
  
  static
  {
    // Capacity 14 matches the number of names added; the order here must stay in step with
    // createExpectedObjectSchemaInfo and the FineColumnInfo constructor.
    List<String> fieldNames = new ArrayList<String>(14);
    fieldNames.add("id");
    fieldNames.add("reason");
    fieldNames.add("valueCents");
    fieldNames.add("createdAt");
    fieldNames.add("updatedAt");
    fieldNames.add("activity");
    fieldNames.add("owner");
    fieldNames.add("finedUser");
    fieldNames.add("approver");
    fieldNames.add("editor");
    fieldNames.add("deleter");
    fieldNames.add("deletionApprover");
    fieldNames.add("currency");
    fieldNames.add("fineMembers");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }
  
  /**
   * Package-private, so proxies are created only from inside io.realm, as copyOrUpdate and
   * createOrUpdateUsingJsonObject do after setting the object context.
   */
  FineRealmProxy()
  {
    // Ends the construction phase; from here on the realmSet$ methods skip the default-value and
    // excluded-field checks and write straight to the row, and realmSet$id throws.
    this.proxyState.setConstructionFinished();
  }
  
  /**
   * Creates a new managed Fine for an object that has no managed counterpart yet and copies every
   * field and link onto it. The update flag is not used for this row; it is only passed on to the
   * nested copyOrUpdate calls for linked objects. The map records each source already handled so
   * that shared references resolve to one managed object.
   */
  public static Fine copy(Realm realm, Fine newObject, boolean update, Map<RealmModel, RealmObjectProxy> map)
  {
    // A source already copied during this pass returns its earlier result, so an object reached
    // twice in one graph produces one row.
    RealmObjectProxy cachedObject = map.get(newObject);
    if (cachedObject != null) {
      return (Fine)cachedObject;
    }
    FineRealmProxyInterface source = (FineRealmProxyInterface)newObject;
    Fine realmObject = (Fine)realm.a(Fine.class, source.realmGet$id(), false, Collections.<String>emptyList());
    // The new object is recorded before any link is followed; if a linked object points back to
    // this Fine, the recursive copy finds it in the map and links to it instead of recursing
    // without end.
    map.put(newObject, (RealmObjectProxy)realmObject);
    FineRealmProxyInterface target = (FineRealmProxyInterface)realmObject;
    // The id is not copied here because the managed object was already obtained with the source's
    // id; realmSet$id would throw once construction has finished.
    target.realmSet$reason(source.realmGet$reason());
    target.realmSet$valueCents(source.realmGet$valueCents());
    target.realmSet$createdAt(source.realmGet$createdAt());
    target.realmSet$updatedAt(source.realmGet$updatedAt());
    // Each single link follows one pattern: a null source clears the link, a source already in the
    // map reuses its managed copy, and anything else goes through the linked type's copyOrUpdate
    // with the same update flag and map.
    MiniActivity activity = source.realmGet$activity();
    if (activity == null)
    {
      target.realmSet$activity(null);
    }
    else
    {
      MiniActivity cachedActivity = (MiniActivity)map.get(activity);
      if (cachedActivity != null) {
        target.realmSet$activity(cachedActivity);
      } else {
        target.realmSet$activity(MiniActivityRealmProxy.copyOrUpdate(realm, activity, update, map));
      }
    }
    User owner = source.realmGet$owner();
    if (owner == null)
    {
      target.realmSet$owner(null);
    }
    else
    {
      User cachedOwner = (User)map.get(owner);
      if (cachedOwner != null) {
        target.realmSet$owner(cachedOwner);
      } else {
        target.realmSet$owner(UserRealmProxy.copyOrUpdate(realm, owner, update, map));
      }
    }
    User finedUser = source.realmGet$finedUser();
    if (finedUser == null)
    {
      target.realmSet$finedUser(null);
    }
    else
    {
      User cachedFinedUser = (User)map.get(finedUser);
      if (cachedFinedUser != null) {
        target.realmSet$finedUser(cachedFinedUser);
      } else {
        target.realmSet$finedUser(UserRealmProxy.copyOrUpdate(realm, finedUser, update, map));
      }
    }
    User approver = source.realmGet$approver();
    if (approver == null)
    {
      target.realmSet$approver(null);
    }
    else
    {
      User cachedApprover = (User)map.get(approver);
      if (cachedApprover != null) {
        target.realmSet$approver(cachedApprover);
      } else {
        target.realmSet$approver(UserRealmProxy.copyOrUpdate(realm, approver, update, map));
      }
    }
    User editor = source.realmGet$editor();
    if (editor == null)
    {
      target.realmSet$editor(null);
    }
    else
    {
      User cachedEditor = (User)map.get(editor);
      if (cachedEditor != null) {
        target.realmSet$editor(cachedEditor);
      } else {
        target.realmSet$editor(UserRealmProxy.copyOrUpdate(realm, editor, update, map));
      }
    }
    User deleter = source.realmGet$deleter();
    if (deleter == null)
    {
      target.realmSet$deleter(null);
    }
    else
    {
      User cachedDeleter = (User)map.get(deleter);
      if (cachedDeleter != null) {
        target.realmSet$deleter(cachedDeleter);
      } else {
        target.realmSet$deleter(UserRealmProxy.copyOrUpdate(realm, deleter, update, map));
      }
    }
    User deletionApprover = source.realmGet$deletionApprover();
    if (deletionApprover == null)
    {
      target.realmSet$deletionApprover(null);
    }
    else
    {
      User cachedDeletionApprover = (User)map.get(deletionApprover);
      if (cachedDeletionApprover != null) {
        target.realmSet$deletionApprover(cachedDeletionApprover);
      } else {
        target.realmSet$deletionApprover(UserRealmProxy.copyOrUpdate(realm, deletionApprover, update, map));
      }
    }
    // Same three-way rule as the other links, with the null branch written last; the outcome is
    // identical.
    ActivityCurrency currency = source.realmGet$currency();
    if (currency != null)
    {
      ActivityCurrency cachedCurrency = (ActivityCurrency)map.get(currency);
      if (cachedCurrency != null) {
        target.realmSet$currency(cachedCurrency);
      } else {
        target.realmSet$currency(ActivityCurrencyRealmProxy.copyOrUpdate(realm, currency, update, map));
      }
    }
    else
    {
      target.realmSet$currency(null);
    }
    // When the source list is null the target list is left as it is; otherwise the target is
    // emptied first and refilled in source order, so a source with members A, B, A yields three
    // entries with both A entries pointing at one managed row.
    RealmList<FineMember> sourceMembers = source.realmGet$fineMembers();
    if (sourceMembers != null)
    {
      RealmList<FineMember> targetMembers = target.realmGet$fineMembers();
      targetMembers.clear();
      for (int i = 0; i < sourceMembers.size(); i++)
      {
        FineMember member = sourceMembers.get(i);
        FineMember cachedMember = (FineMember)map.get(member);
        if (cachedMember != null) {
          targetMembers.add(cachedMember);
        } else {
          targetMembers.add(FineMemberRealmProxy.copyOrUpdate(realm, member, update, map));
        }
      }
    }
    return realmObject;
  }
  
  /**
   * Entry point for storing a Fine. A proxy that already lives in a Realm at the same path is
   * returned unchanged. Otherwise, when update is true and a row with the same id exists, that row
   * is overwritten through a(); in every other case copy() creates a new row. The map both
   * short-circuits repeated objects and is passed to all nested calls.
   */
  public static Fine copyOrUpdate(Realm realm, Fine fine, boolean update, Map<RealmModel, RealmObjectProxy> map)
  {
    if ((fine instanceof RealmObjectProxy))
    {
      RealmObjectProxy fineProxy = (RealmObjectProxy)fine;
      if (fineProxy.realmGet$proxyState().getRealm$realm() != null)
      {
        BaseRealm otherRealm = fineProxy.realmGet$proxyState().getRealm$realm();
        // When field c of the object's Realm differs from that of the target Realm, the call stops
        // with an IllegalArgumentException instead of copying.
        if (otherRealm.c != realm.c) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A managed object from a Realm at the same path needs no copy; it is returned as given,
        // and the map is not touched.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return fine;
        }
      }
    }
    BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    // Checked before any lookup so an object already handled earlier in the same graph walk yields
    // its earlier result.
    RealmObjectProxy cachedObject = map.get(fine);
    if (cachedObject != null) {
      return (Fine)cachedObject;
    }
    FineRealmProxy realmObject = null;
    boolean canUpdate = update;
    if (canUpdate)
    {
      Table table = realm.a(Fine.class);
      // Looks up the id in the primary-key column a; findFirstLong returns -1 when no row has that
      // id.
      long rowIndex = table.findFirstLong(((FineColumnInfo)realm.getSchema().c(Fine.class)).a, ((FineRealmProxyInterface)fine).realmGet$id());
      if (rowIndex != -1L) {
        try
        {
          // The object context must be filled before the proxy is constructed, because
          // realm$injectObjectContext reads the Realm, row and column info from
          // BaseRealm.objectContext; the finally block clears it even if construction throws, so a
          // stale row is not seen by the next proxy built on this thread.
          context.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(Fine.class), false, Collections.<String>emptyList());
          realmObject = new FineRealmProxy();
          // The existing row is recorded under the source object before a() walks the links, for
          // the same cycle reason as in copy().
          map.put(fine, realmObject);
        }
        finally
        {
          context.clear();
        }
      } else {
        // No row has this id, so the call falls through to copy() and a new row is created even
        // though an update was requested.
        canUpdate = false;
      }
    }
    if (canUpdate) {
      // Overwrites the found row's fields and links with the source's values; the id stays as
      // stored.
      return a(realm, realmObject, fine, map);
    }
    return copy(realm, fine, update, map);
  }
  
  /**
   * Builds the column-index table for the Fine entry of the given schema; the Realm setup code
   * calls it per schema.
   */
  public static FineColumnInfo createColumnInfo(OsSchemaInfo schemaInfo)
  {
    return new FineColumnInfo(schemaInfo);
  }
  
  /**
   * Builds an unmanaged copy of a managed Fine, following links until maxDepth. The cache maps
   * each managed object to its copy and the smallest depth at which it was filled, so an object
   * reached at several depths is copied once and then deepened as needed. Returns null for a null
   * input or when currentDepth exceeds maxDepth.
   */
  public static Fine createDetachedCopy(Fine realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache)
  {
    if ((currentDepth <= maxDepth) && (realmObject != null))
    {
      RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
      Fine unmanagedObject;
      // First visit: an empty Fine is cached at the current depth before any field is filled, so a
      // link back to this object during the recursion returns that same instance.
      if (cachedObject == null)
      {
        unmanagedObject = new Fine();
        cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
      }
      else
      {
        // Worked case: an object cached at depth 1 and met again at depth 2 returns the cached
        // copy as is. Met again at depth 0, it is refilled and its minDepth becomes 0, so links
        // that were cut off at the deeper visit are copied this time.
        if (currentDepth >= cachedObject.minDepth) {
          return (Fine)cachedObject.object;
        }
        unmanagedObject = (Fine)cachedObject.object;
        cachedObject.minDepth = currentDepth;
      }
      FineRealmProxyInterface unmanagedCopy = (FineRealmProxyInterface)unmanagedObject;
      FineRealmProxyInterface realmSource = (FineRealmProxyInterface)realmObject;
      unmanagedCopy.realmSet$id(realmSource.realmGet$id());
      unmanagedCopy.realmSet$reason(realmSource.realmGet$reason());
      unmanagedCopy.realmSet$valueCents(realmSource.realmGet$valueCents());
      unmanagedCopy.realmSet$createdAt(realmSource.realmGet$createdAt());
      unmanagedCopy.realmSet$updatedAt(realmSource.realmGet$updatedAt());
      // Each link is copied one level deeper; with maxDepth 0 every nested call gets depth 1,
      // which exceeds the limit, so all single links come back null.
      unmanagedCopy.realmSet$activity(MiniActivityRealmProxy.createDetachedCopy(realmSource.realmGet$activity(), currentDepth + 1, maxDepth, cache));
      unmanagedCopy.realmSet$owner(UserRealmProxy.createDetachedCopy(realmSource.realmGet$owner(), currentDepth + 1, maxDepth, cache));
      unmanagedCopy.realmSet$finedUser(UserRealmProxy.createDetachedCopy(realmSource.realmGet$finedUser(), currentDepth + 1, maxDepth, cache));
      unmanagedCopy.realmSet$approver(UserRealmProxy.createDetachedCopy(realmSource.realmGet$approver(), currentDepth + 1, maxDepth, cache));
      unmanagedCopy.realmSet$editor(UserRealmProxy.createDetachedCopy(realmSource.realmGet$editor(), currentDepth + 1, maxDepth, cache));
      unmanagedCopy.realmSet$deleter(UserRealmProxy.createDetachedCopy(realmSource.realmGet$deleter(), currentDepth + 1, maxDepth, cache));
      unmanagedCopy.realmSet$deletionApprover(UserRealmProxy.createDetachedCopy(realmSource.realmGet$deletionApprover(), currentDepth + 1, maxDepth, cache));
      unmanagedCopy.realmSet$currency(ActivityCurrencyRealmProxy.createDetachedCopy(realmSource.realmGet$currency(), currentDepth + 1, maxDepth, cache));
      // At the depth limit the member list is set to null rather than to an empty list, so a
      // caller can tell a cut-off list from a list with no members.
      if (currentDepth == maxDepth)
      {
        unmanagedCopy.realmSet$fineMembers(null);
      }
      else
      {
        RealmList<FineMember> managedMembers = realmSource.realmGet$fineMembers();
        // The fresh RealmList is attached first and then filled; members deeper than maxDepth are
        // added as null entries, because createDetachedCopy returns null for them.
        RealmList<FineMember> unmanagedMembers = new RealmList<FineMember>();
        unmanagedCopy.realmSet$fineMembers(unmanagedMembers);
        int size = managedMembers.size();
        for (int i = 0; i < size; i++) {
          unmanagedMembers.add(FineMemberRealmProxy.createDetachedCopy(managedMembers.get(i), currentDepth + 1, maxDepth, cache));
        }
      }
      return unmanagedObject;
    }
    return null;
  }
  
  /**
   * Declares the expected table layout: fourteen persisted properties, five plain values followed
   * by eight object links and one list link.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo()
  {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Fine", 14, 0);
    // The flags mark id as primary key, indexed and required; the other plain properties are
    // neither key nor indexed.
    builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
    builder.addPersistedProperty("reason", RealmFieldType.STRING, false, false, false);
    // valueCents is the only required property besides id, which is why the JSON readers reject a
    // null value for it while reason and the dates accept null.
    builder.addPersistedProperty("valueCents", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("createdAt", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("updatedAt", RealmFieldType.DATE, false, false, false);
    // Each link names its target table; owner, finedUser, approver, editor, deleter and
    // deletionApprover all point to User.
    builder.addPersistedLinkProperty("activity", RealmFieldType.OBJECT, "MiniActivity");
    builder.addPersistedLinkProperty("owner", RealmFieldType.OBJECT, "User");
    builder.addPersistedLinkProperty("finedUser", RealmFieldType.OBJECT, "User");
    builder.addPersistedLinkProperty("approver", RealmFieldType.OBJECT, "User");
    builder.addPersistedLinkProperty("editor", RealmFieldType.OBJECT, "User");
    builder.addPersistedLinkProperty("deleter", RealmFieldType.OBJECT, "User");
    builder.addPersistedLinkProperty("deletionApprover", RealmFieldType.OBJECT, "User");
    builder.addPersistedLinkProperty("currency", RealmFieldType.OBJECT, "ActivityCurrency");
    builder.addPersistedLinkProperty("fineMembers", RealmFieldType.LIST, "FineMember");
    return builder.build();
  }
  
  /**
   * Fills a Fine from a JSONObject and returns the managed object. With update true and an id that
   * matches an existing row, that row is reused; otherwise a new row is created from the id. Keys
   * missing from the JSON leave the field unchanged, explicit nulls clear it, and nested objects
   * and arrays are stored recursively with the same update flag.
   */
  public static Fine createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
    throws JSONException
  {
    // Capacity 9 covers the nine link and list fields, the only names ever added to this list.
    List<String> excludeFields = new ArrayList<String>(9);
    FineRealmProxy realmObject = null;
    if (update)
    {
      Table table = realm.a(Fine.class);
      long pkColumnIndex = ((FineColumnInfo)realm.getSchema().c(Fine.class)).a;
      long rowIndex = -1L;
      // A JSON null id skips the lookup, leaving rowIndex at -1, so an update never matches an
      // existing row through a null key.
      if (!json.isNull("id")) {
        rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
      }
      if (rowIndex != -1L)
      {
        BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
        try
        {
          // Same context protocol as in copyOrUpdate: set before constructing the proxy, cleared
          // in finally.
          context.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(Fine.class), false, Collections.<String>emptyList());
          realmObject = new FineRealmProxy();
        }
        finally
        {
          context.clear();
        }
      }
    }
    if (realmObject == null)
    {
      // Every link or list key present in the JSON is added to the excluded names. While the new
      // proxy is under construction, the link and list setters return early for any name in this
      // list, leaving those fields to the explicit JSON handling further down.
      if (json.has("activity")) {
        excludeFields.add("activity");
      }
      if (json.has("owner")) {
        excludeFields.add("owner");
      }
      if (json.has("finedUser")) {
        excludeFields.add("finedUser");
      }
      if (json.has("approver")) {
        excludeFields.add("approver");
      }
      if (json.has("editor")) {
        excludeFields.add("editor");
      }
      if (json.has("deleter")) {
        excludeFields.add("deleter");
      }
      if (json.has("deletionApprover")) {
        excludeFields.add("deletionApprover");
      }
      if (json.has("currency")) {
        excludeFields.add("currency");
      }
      if (json.has("fineMembers")) {
        excludeFields.add("fineMembers");
      }
      // The id check sits on the create path only; reaching the update path already required a
      // non-null id that matched a row.
      if (!json.has("id")) {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
      }
      // A JSON null id is passed on as a null primary key rather than rejected here.
      if (json.isNull("id")) {
        realmObject = (FineRealmProxy)realm.a(Fine.class, null, true, excludeFields);
      } else {
        realmObject = (FineRealmProxy)realm.a(Fine.class, Long.valueOf(json.getLong("id")), true, excludeFields);
      }
    }
    FineRealmProxyInterface fineProxy = (FineRealmProxyInterface)realmObject;
    // reason follows the usual key rule: absent means untouched, null clears it, anything else is
    // read with getString.
    if (json.has("reason")) {
      if (json.isNull("reason")) {
        fineProxy.realmSet$reason(null);
      } else {
        fineProxy.realmSet$reason(json.getString("reason"));
      }
    }
    if (json.has("valueCents"))
    {
      // Rejected before any write, so a null valueCents leaves the previous value of an updated
      // row in place; fields set above it in this method have already been written.
      if (json.isNull("valueCents")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'valueCents' to null.");
      }
      fineProxy.realmSet$valueCents(json.getLong("valueCents"));
    }
    if (json.has("createdAt")) {
      if (json.isNull("createdAt"))
      {
        fineProxy.realmSet$createdAt(null);
      }
      else
      {
        // A date may be a string, parsed by JsonUtils.stringToDate, or any other value, read with
        // getLong as milliseconds since the epoch; for example 0 gives the epoch itself.
        Object createdAt = json.get("createdAt");
        if ((createdAt instanceof String)) {
          fineProxy.realmSet$createdAt(JsonUtils.stringToDate((String)createdAt));
        } else {
          fineProxy.realmSet$createdAt(new Date(json.getLong("createdAt")));
        }
      }
    }
    if (json.has("updatedAt")) {
      if (json.isNull("updatedAt"))
      {
        fineProxy.realmSet$updatedAt(null);
      }
      else
      {
        Object updatedAt = json.get("updatedAt");
        if ((updatedAt instanceof String)) {
          fineProxy.realmSet$updatedAt(JsonUtils.stringToDate((String)updatedAt));
        } else {
          fineProxy.realmSet$updatedAt(new Date(json.getLong("updatedAt")));
        }
      }
    }
    if (json.has("activity")) {
      if (json.isNull("activity"))
      {
        fineProxy.realmSet$activity(null);
      }
      else
      {
        // getJSONObject throws a JSONException if the value is not an object, so a non-null,
        // non-object value for a link aborts the call.
        JSONObject activityJson = json.getJSONObject("activity");
        fineProxy.realmSet$activity(MiniActivityRealmProxy.createOrUpdateUsingJsonObject(realm, activityJson, update));
      }
    }
    if (json.has("owner")) {
      if (json.isNull("owner"))
      {
        fineProxy.realmSet$owner(null);
      }
      else
      {
        JSONObject ownerJson = json.getJSONObject("owner");
        fineProxy.realmSet$owner(UserRealmProxy.createOrUpdateUsingJsonObject(realm, ownerJson, update));
      }
    }
    if (json.has("finedUser")) {
      if (json.isNull("finedUser"))
      {
        fineProxy.realmSet$finedUser(null);
      }
      else
      {
        JSONObject finedUserJson = json.getJSONObject("finedUser");
        fineProxy.realmSet$finedUser(UserRealmProxy.createOrUpdateUsingJsonObject(realm, finedUserJson, update));
      }
    }
    if (json.has("approver")) {
      if (json.isNull("approver"))
      {
        fineProxy.realmSet$approver(null);
      }
      else
      {
        JSONObject approverJson = json.getJSONObject("approver");
        fineProxy.realmSet$approver(UserRealmProxy.createOrUpdateUsingJsonObject(realm, approverJson, update));
      }
    }
    if (json.has("editor")) {
      if (json.isNull("editor"))
      {
        fineProxy.realmSet$editor(null);
      }
      else
      {
        JSONObject editorJson = json.getJSONObject("editor");
        fineProxy.realmSet$editor(UserRealmProxy.createOrUpdateUsingJsonObject(realm, editorJson, update));
      }
    }
    if (json.has("deleter")) {
      if (json.isNull("deleter"))
      {
        fineProxy.realmSet$deleter(null);
      }
      else
      {
        JSONObject deleterJson = json.getJSONObject("deleter");
        fineProxy.realmSet$deleter(UserRealmProxy.createOrUpdateUsingJsonObject(realm, deleterJson, update));
      }
    }
    if (json.has("deletionApprover")) {
      if (json.isNull("deletionApprover"))
      {
        fineProxy.realmSet$deletionApprover(null);
      }
      else
      {
        JSONObject deletionApproverJson = json.getJSONObject("deletionApprover");
        fineProxy.realmSet$deletionApprover(UserRealmProxy.createOrUpdateUsingJsonObject(realm, deletionApproverJson, update));
      }
    }
    if (json.has("currency")) {
      if (json.isNull("currency"))
      {
        fineProxy.realmSet$currency(null);
      }
      else
      {
        JSONObject currencyJson = json.getJSONObject("currency");
        fineProxy.realmSet$currency(ActivityCurrencyRealmProxy.createOrUpdateUsingJsonObject(realm, currencyJson, update));
      }
    }
    if (json.has("fineMembers")) {
      if (json.isNull("fineMembers"))
      {
        fineProxy.realmSet$fineMembers(null);
      }
      else
      {
        // The stored list is emptied before the array is read, so the result holds exactly the
        // array's members in array order; an empty array leaves the list empty.
        fineProxy.realmGet$fineMembers().clear();
        JSONArray membersJson = json.getJSONArray("fineMembers");
        for (int i = 0; i < membersJson.length(); i++)
        {
          // Each element is stored through FineMember's own JSON method with the same update flag,
          // then appended; two elements with the same key can yield two entries pointing at one
          // row.
          FineMember member = FineMemberRealmProxy.createOrUpdateUsingJsonObject(realm, membersJson.getJSONObject(i), update);
          fineProxy.realmGet$fineMembers().add(member);
        }
      }
    }
    return realmObject;
  }
  
  /**
   * Streams a JSON object into an unmanaged Fine and then stores it with copyToRealm, so the whole
   * object is read before any row is written. Keys may arrive in any order; unknown keys are
   * skipped and a missing id is reported only after the closing brace.
   */
  @TargetApi(11)
  public static Fine createUsingJsonStream(Realm realm, JsonReader reader)
    throws IOException
  {
    Fine fine = new Fine();
    FineRealmProxyInterface fineProxy = (FineRealmProxyInterface)fine;
    // Set only when a non-null id value was read; checked after endObject.
    boolean jsonHasPrimaryKey = false;
    reader.beginObject();
    while (reader.hasNext())
    {
      String name = reader.nextName();
      if (name.equals("id"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          // The null value is consumed before throwing; the call still ends with an exception.
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
        }
        fineProxy.realmSet$id(reader.nextLong());
        jsonHasPrimaryKey = true;
      }
      else if (name.equals("reason"))
      {
        if (reader.peek() != JsonToken.NULL)
        {
          fineProxy.realmSet$reason(reader.nextString());
        }
        else
        {
          reader.skipValue();
          fineProxy.realmSet$reason(null);
        }
      }
      else if (name.equals("valueCents"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'valueCents' to null.");
        }
        fineProxy.realmSet$valueCents(reader.nextLong());
      }
      else if (name.equals("createdAt"))
      {
        // Dates accept null, a number of milliseconds or a date string; a negative number is read
        // and consumed but leaves createdAt unset, so a timestamp of -5 keeps whatever the field
        // held before.
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$createdAt(null);
        }
        else if (reader.peek() == JsonToken.NUMBER)
        {
          long timestamp = reader.nextLong();
          if (timestamp > -1L) {
            fineProxy.realmSet$createdAt(new Date(timestamp));
          }
        }
        else
        {
          fineProxy.realmSet$createdAt(JsonUtils.stringToDate(reader.nextString()));
        }
      }
      else if (name.equals("updatedAt"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$updatedAt(null);
        }
        else if (reader.peek() == JsonToken.NUMBER)
        {
          long timestamp = reader.nextLong();
          if (timestamp > -1L) {
            fineProxy.realmSet$updatedAt(new Date(timestamp));
          }
        }
        else
        {
          fineProxy.realmSet$updatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      }
      else if (name.equals("activity"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$activity(null);
        }
        else
        {
          // The nested reader call consumes the whole child object from the same stream, so the
          // loop resumes at the next key of this object.
          fineProxy.realmSet$activity(MiniActivityRealmProxy.createUsingJsonStream(realm, reader));
        }
      }
      else if (name.equals("owner"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$owner(null);
        }
        else
        {
          fineProxy.realmSet$owner(UserRealmProxy.createUsingJsonStream(realm, reader));
        }
      }
      else if (name.equals("finedUser"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$finedUser(null);
        }
        else
        {
          fineProxy.realmSet$finedUser(UserRealmProxy.createUsingJsonStream(realm, reader));
        }
      }
      else if (name.equals("approver"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$approver(null);
        }
        else
        {
          fineProxy.realmSet$approver(UserRealmProxy.createUsingJsonStream(realm, reader));
        }
      }
      else if (name.equals("editor"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$editor(null);
        }
        else
        {
          fineProxy.realmSet$editor(UserRealmProxy.createUsingJsonStream(realm, reader));
        }
      }
      else if (name.equals("deleter"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$deleter(null);
        }
        else
        {
          fineProxy.realmSet$deleter(UserRealmProxy.createUsingJsonStream(realm, reader));
        }
      }
      else if (name.equals("deletionApprover"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$deletionApprover(null);
        }
        else
        {
          fineProxy.realmSet$deletionApprover(UserRealmProxy.createUsingJsonStream(realm, reader));
        }
      }
      else if (name.equals("currency"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$currency(null);
        }
        else
        {
          fineProxy.realmSet$currency(ActivityCurrencyRealmProxy.createUsingJsonStream(realm, reader));
        }
      }
      else if (name.equals("fineMembers"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          fineProxy.realmSet$fineMembers(null);
        }
        else
        {
          // A fresh unmanaged list is attached first, then each array element is read by
          // FineMember's stream method and appended in order.
          fineProxy.realmSet$fineMembers(new RealmList<FineMember>());
          reader.beginArray();
          while (reader.hasNext())
          {
            FineMember member = FineMemberRealmProxy.createUsingJsonStream(realm, reader);
            fineProxy.realmGet$fineMembers().add(member);
          }
          reader.endArray();
        }
      }
      else
      {
        // Unknown keys are consumed with skipValue so the reader stays aligned on the next name.
        reader.skipValue();
      }
    }
    reader.endObject();
    if (!jsonHasPrimaryKey) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
    }
    // copyToRealm turns the finished unmanaged graph into managed rows, including the linked
    // objects built along the way.
    return realm.copyToRealm(fine);
  }
  
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo()
  {
    return expectedObjectSchemaInfo;
  }
  
  /**
   * Returns the unmodifiable list built in the static block.
   */
  public static List<String> getFieldNames()
  {
    return FIELD_NAMES;
  }
  
  public static String getSimpleClassName()
  {
    return "Fine";
  }
  
  /**
   * Writes one Fine as a new row straight into the native table and returns its row index. A proxy
   * already in a Realm at the same path returns its existing index without writing. An id already
   * present raises a duplicate-key exception. Linked objects are inserted through their own insert
   * methods unless the map already holds their row index.
   */
  public static long insert(Realm realm, Fine fine, Map<RealmModel, Long> map)
  {
    if (((fine instanceof RealmObjectProxy)) && (((RealmObjectProxy)fine).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)fine).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))) {
      return ((RealmObjectProxy)fine).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.a(Fine.class);
    long tableNativePtr = table.getNativePtr();
    FineColumnInfo columnInfo = (FineColumnInfo)realm.getSchema().c(Fine.class);
    long pkColumnIndex = columnInfo.a;
    FineRealmProxyInterface fineProxy = (FineRealmProxyInterface)fine;
    Long primaryKey = fineProxy.realmGet$id();
    long rowIndex;
    if (primaryKey != null) {
      // The id column is searched for an existing row; -1 means the id is free.
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, fineProxy.realmGet$id());
    } else {
      rowIndex = -1L;
    }
    // A free id gets a new row created with that key; an id already in use goes to
    // throwDuplicatePrimaryKeyException instead of overwriting.
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, fineProxy.realmGet$id());
    } else {
      Table.throwDuplicatePrimaryKeyException(primaryKey);
    }
    // The row index is recorded before links are written so a cycle back to this Fine resolves to
    // this row instead of inserting again.
    map.put(fine, Long.valueOf(rowIndex));
    String reason = fineProxy.realmGet$reason();
    // A null reason is not written at all, so the new row keeps the column's initial value;
    // insertOrUpdate, by contrast, writes explicit nulls.
    if (reason != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, reason, false);
    }
    // valueCents is a primitive long and is written unconditionally.
    Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, fineProxy.realmGet$valueCents(), false);
    Date createdAt = fineProxy.realmGet$createdAt();
    if (createdAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.d, rowIndex, createdAt.getTime(), false);
    }
    Date updatedAt = fineProxy.realmGet$updatedAt();
    if (updatedAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.e, rowIndex, updatedAt.getTime(), false);
    }
    MiniActivity activity = fineProxy.realmGet$activity();
    if (activity != null)
    {
      // The map holds row indices of objects inserted earlier in this pass; a miss triggers a
      // recursive insert, which also records the new index in the map.
      Long cacheIndex = map.get(activity);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(MiniActivityRealmProxy.insert(realm, activity, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.f, rowIndex, cacheIndex.longValue(), false);
    }
    User owner = fineProxy.realmGet$owner();
    if (owner != null)
    {
      Long cacheIndex = map.get(owner);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, owner, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.g, rowIndex, cacheIndex.longValue(), false);
    }
    User finedUser = fineProxy.realmGet$finedUser();
    if (finedUser != null)
    {
      Long cacheIndex = map.get(finedUser);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, finedUser, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.h, rowIndex, cacheIndex.longValue(), false);
    }
    User approver = fineProxy.realmGet$approver();
    if (approver != null)
    {
      Long cacheIndex = map.get(approver);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, approver, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.i, rowIndex, cacheIndex.longValue(), false);
    }
    User editor = fineProxy.realmGet$editor();
    if (editor != null)
    {
      Long cacheIndex = map.get(editor);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, editor, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.j, rowIndex, cacheIndex.longValue(), false);
    }
    User deleter = fineProxy.realmGet$deleter();
    if (deleter != null)
    {
      Long cacheIndex = map.get(deleter);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, deleter, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.k, rowIndex, cacheIndex.longValue(), false);
    }
    User deletionApprover = fineProxy.realmGet$deletionApprover();
    if (deletionApprover != null)
    {
      Long cacheIndex = map.get(deletionApprover);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, deletionApprover, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.l, rowIndex, cacheIndex.longValue(), false);
    }
    ActivityCurrency currency = fineProxy.realmGet$currency();
    if (currency != null)
    {
      Long cacheIndex = map.get(currency);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(ActivityCurrencyRealmProxy.insert(realm, currency, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.m, rowIndex, cacheIndex.longValue(), false);
    }
    RealmList<FineMember> fineMembers = fineProxy.realmGet$fineMembers();
    if (fineMembers != null)
    {
      // Members are appended to the row's link list in iteration order; a null list leaves the
      // stored list as created.
      OsList membersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.n);
      for (FineMember member : fineMembers)
      {
        Long cacheIndex = map.get(member);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(FineMemberRealmProxy.insert(realm, member, map));
        }
        membersOsList.addRow(cacheIndex.longValue());
      }
    }
    return rowIndex;
  }
  
  /**
   * Bulk form of insert: the table, native pointer and column info are fetched once and reused for
   * every object. Objects already in the map are skipped, and managed objects from the same Realm
   * path have their existing index recorded without writing.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> map)
  {
    Table table = realm.a(Fine.class);
    long tableNativePtr = table.getNativePtr();
    FineColumnInfo columnInfo = (FineColumnInfo)realm.getSchema().c(Fine.class);
    long pkColumnIndex = columnInfo.a;
    while (objects.hasNext())
    {
      Fine fine = (Fine)objects.next();
      // Skipping mapped objects prevents a Fine inserted earlier, for example as a link of another
      // object, from being inserted again and failing the duplicate-key check.
      if (map.containsKey(fine)) {
        continue;
      }
      if (((fine instanceof RealmObjectProxy)) && (((RealmObjectProxy)fine).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)fine).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
      {
        // Recording the existing index lets later links to this object resolve without another
        // lookup.
        map.put(fine, Long.valueOf(((RealmObjectProxy)fine).realmGet$proxyState().getRow$realm().getIndex()));
        continue;
      }
      FineRealmProxyInterface fineProxy = (FineRealmProxyInterface)fine;
      Long primaryKey = fineProxy.realmGet$id();
      long rowIndex;
      if (primaryKey != null) {
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, fineProxy.realmGet$id());
      } else {
        rowIndex = -1L;
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, fineProxy.realmGet$id());
      } else {
        // Same duplicate rule as single insert: an id already in the table raises an exception and
        // ends the whole batch.
        Table.throwDuplicatePrimaryKeyException(primaryKey);
      }
      map.put(fine, Long.valueOf(rowIndex));
      String reason = fineProxy.realmGet$reason();
      if (reason != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, reason, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, fineProxy.realmGet$valueCents(), false);
      Date createdAt = fineProxy.realmGet$createdAt();
      if (createdAt != null) {
        Table.nativeSetTimestamp(tableNativePtr, columnInfo.d, rowIndex, createdAt.getTime(), false);
      }
      Date updatedAt = fineProxy.realmGet$updatedAt();
      if (updatedAt != null) {
        Table.nativeSetTimestamp(tableNativePtr, columnInfo.e, rowIndex, updatedAt.getTime(), false);
      }
      MiniActivity activity = fineProxy.realmGet$activity();
      if (activity != null)
      {
        Long cacheIndex = map.get(activity);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(MiniActivityRealmProxy.insert(realm, activity, map));
        }
        // Links are set through the Table instance here; targets come from the map or from a
        // recursive insert as in the single-object method.
        table.setLink(columnInfo.f, rowIndex, cacheIndex.longValue(), false);
      }
      User owner = fineProxy.realmGet$owner();
      if (owner != null)
      {
        Long cacheIndex = map.get(owner);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, owner, map));
        }
        table.setLink(columnInfo.g, rowIndex, cacheIndex.longValue(), false);
      }
      User finedUser = fineProxy.realmGet$finedUser();
      if (finedUser != null)
      {
        Long cacheIndex = map.get(finedUser);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, finedUser, map));
        }
        table.setLink(columnInfo.h, rowIndex, cacheIndex.longValue(), false);
      }
      User approver = fineProxy.realmGet$approver();
      if (approver != null)
      {
        Long cacheIndex = map.get(approver);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, approver, map));
        }
        table.setLink(columnInfo.i, rowIndex, cacheIndex.longValue(), false);
      }
      User editor = fineProxy.realmGet$editor();
      if (editor != null)
      {
        Long cacheIndex = map.get(editor);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, editor, map));
        }
        table.setLink(columnInfo.j, rowIndex, cacheIndex.longValue(), false);
      }
      User deleter = fineProxy.realmGet$deleter();
      if (deleter != null)
      {
        Long cacheIndex = map.get(deleter);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, deleter, map));
        }
        table.setLink(columnInfo.k, rowIndex, cacheIndex.longValue(), false);
      }
      User deletionApprover = fineProxy.realmGet$deletionApprover();
      if (deletionApprover != null)
      {
        Long cacheIndex = map.get(deletionApprover);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insert(realm, deletionApprover, map));
        }
        table.setLink(columnInfo.l, rowIndex, cacheIndex.longValue(), false);
      }
      ActivityCurrency currency = fineProxy.realmGet$currency();
      if (currency != null)
      {
        Long cacheIndex = map.get(currency);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(ActivityCurrencyRealmProxy.insert(realm, currency, map));
        }
        table.setLink(columnInfo.m, rowIndex, cacheIndex.longValue(), false);
      }
      RealmList<FineMember> fineMembers = fineProxy.realmGet$fineMembers();
      if (fineMembers != null)
      {
        OsList membersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.n);
        for (FineMember member : fineMembers)
        {
          Long cacheIndex = map.get(member);
          if (cacheIndex == null) {
            cacheIndex = Long.valueOf(FineMemberRealmProxy.insert(realm, member, map));
          }
          membersOsList.addRow(cacheIndex.longValue());
        }
      }
    }
  }
  
  /**
   * Writes one Fine into the native table, creating the row when its id is new and overwriting it
   * otherwise, and returns the row index. Unlike insert, every nullable field is written even when
   * null, so stale values of an existing row are cleared. Linked objects go through their own
   * insertOrUpdate unless the map already has their index.
   */
  public static long insertOrUpdate(Realm realm, Fine fine, Map<RealmModel, Long> map)
  {
    if (((fine instanceof RealmObjectProxy)) && (((RealmObjectProxy)fine).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)fine).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))) {
      return ((RealmObjectProxy)fine).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.a(Fine.class);
    long tableNativePtr = table.getNativePtr();
    FineColumnInfo columnInfo = (FineColumnInfo)realm.getSchema().c(Fine.class);
    long pkColumnIndex = columnInfo.a;
    FineRealmProxyInterface fineProxy = (FineRealmProxyInterface)fine;
    long rowIndex;
    if (Long.valueOf(fineProxy.realmGet$id()) != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, fineProxy.realmGet$id());
    } else {
      rowIndex = -1L;
    }
    // An existing id is reused rather than reported as a duplicate, which is the difference from
    // insert.
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(fineProxy.realmGet$id()));
    }
    map.put(fine, Long.valueOf(rowIndex));
    String reason = fineProxy.realmGet$reason();
    if (reason != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, reason, false);
    } else {
      // Writing an explicit null clears a previous reason on an updated row; on a new row it just
      // matches the default.
      Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, fineProxy.realmGet$valueCents(), false);
    Date createdAt = fineProxy.realmGet$createdAt();
    if (createdAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.d, rowIndex, createdAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
    }
    Date updatedAt = fineProxy.realmGet$updatedAt();
    if (updatedAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.e, rowIndex, updatedAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex, false);
    }
    MiniActivity activity = fineProxy.realmGet$activity();
    if (activity != null)
    {
      Long cacheIndex = map.get(activity);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(MiniActivityRealmProxy.insertOrUpdate(realm, activity, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.f, rowIndex, cacheIndex.longValue(), false);
    }
    else
    {
      // A null link is written as a cleared link so an updated row drops its previous target.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.f, rowIndex);
    }
    User owner = fineProxy.realmGet$owner();
    if (owner != null)
    {
      Long cacheIndex = map.get(owner);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, owner, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.g, rowIndex, cacheIndex.longValue(), false);
    }
    else
    {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.g, rowIndex);
    }
    User finedUser = fineProxy.realmGet$finedUser();
    if (finedUser != null)
    {
      Long cacheIndex = map.get(finedUser);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, finedUser, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.h, rowIndex, cacheIndex.longValue(), false);
    }
    else
    {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.h, rowIndex);
    }
    User approver = fineProxy.realmGet$approver();
    if (approver != null)
    {
      Long cacheIndex = map.get(approver);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, approver, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.i, rowIndex, cacheIndex.longValue(), false);
    }
    else
    {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.i, rowIndex);
    }
    User editor = fineProxy.realmGet$editor();
    if (editor != null)
    {
      Long cacheIndex = map.get(editor);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, editor, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.j, rowIndex, cacheIndex.longValue(), false);
    }
    else
    {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.j, rowIndex);
    }
    User deleter = fineProxy.realmGet$deleter();
    if (deleter != null)
    {
      Long cacheIndex = map.get(deleter);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, deleter, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.k, rowIndex, cacheIndex.longValue(), false);
    }
    else
    {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.k, rowIndex);
    }
    User deletionApprover = fineProxy.realmGet$deletionApprover();
    if (deletionApprover != null)
    {
      Long cacheIndex = map.get(deletionApprover);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, deletionApprover, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.l, rowIndex, cacheIndex.longValue(), false);
    }
    else
    {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.l, rowIndex);
    }
    ActivityCurrency currency = fineProxy.realmGet$currency();
    if (currency != null)
    {
      Long cacheIndex = map.get(currency);
      if (cacheIndex == null) {
        cacheIndex = Long.valueOf(ActivityCurrencyRealmProxy.insertOrUpdate(realm, currency, map));
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.m, rowIndex, cacheIndex.longValue(), false);
    }
    else
    {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.m, rowIndex);
    }
    // Worked case: a stored list of 3 members and a new list of 3 overwrites positions 0 to 2 with
    // setRow; a new list of 2 or 4, or a null list, empties the stored list and appends the new
    // members, leaving it empty for null.
    OsList membersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.n);
    RealmList<FineMember> fineMembers = fineProxy.realmGet$fineMembers();
    if ((fineMembers != null) && (fineMembers.size() == membersOsList.size()))
    {
      int size = fineMembers.size();
      for (int i = 0; i < size; i++)
      {
        FineMember member = fineMembers.get(i);
        Long cacheIndex = map.get(member);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(FineMemberRealmProxy.insertOrUpdate(realm, member, map));
        }
        membersOsList.setRow(i, cacheIndex.longValue());
      }
    }
    else
    {
      membersOsList.removeAll();
      if (fineMembers != null) {
        for (FineMember member : fineMembers)
        {
          Long cacheIndex = map.get(member);
          if (cacheIndex == null) {
            cacheIndex = Long.valueOf(FineMemberRealmProxy.insertOrUpdate(realm, member, map));
          }
          membersOsList.addRow(cacheIndex.longValue());
        }
      }
    }
    return rowIndex;
  }
  
  /**
   * Bulk form of insertOrUpdate with the same per-object rules, sharing one table handle and
   * column info across the iterator. Objects already in the map are skipped and managed objects
   * from the same Realm path only have their index recorded.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> map)
  {
    Table table = realm.a(Fine.class);
    long tableNativePtr = table.getNativePtr();
    FineColumnInfo columnInfo = (FineColumnInfo)realm.getSchema().c(Fine.class);
    long pkColumnIndex = columnInfo.a;
    while (objects.hasNext())
    {
      Fine fine = (Fine)objects.next();
      if (map.containsKey(fine)) {
        continue;
      }
      if (((fine instanceof RealmObjectProxy)) && (((RealmObjectProxy)fine).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)fine).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
      {
        map.put(fine, Long.valueOf(((RealmObjectProxy)fine).realmGet$proxyState().getRow$realm().getIndex()));
        continue;
      }
      FineRealmProxyInterface fineProxy = (FineRealmProxyInterface)fine;
      long rowIndex;
      if (Long.valueOf(fineProxy.realmGet$id()) != null) {
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, fineProxy.realmGet$id());
      } else {
        rowIndex = -1L;
      }
      // Only a missing id creates a row; a found id is overwritten in place without an exception.
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, fineProxy.realmGet$id());
      }
      map.put(fine, Long.valueOf(rowIndex));
      String reason = fineProxy.realmGet$reason();
      if (reason != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, reason, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, fineProxy.realmGet$valueCents(), false);
      Date createdAt = fineProxy.realmGet$createdAt();
      if (createdAt != null) {
        Table.nativeSetTimestamp(tableNativePtr, columnInfo.d, rowIndex, createdAt.getTime(), false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
      }
      Date updatedAt = fineProxy.realmGet$updatedAt();
      if (updatedAt != null) {
        Table.nativeSetTimestamp(tableNativePtr, columnInfo.e, rowIndex, updatedAt.getTime(), false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex, false);
      }
      MiniActivity activity = fineProxy.realmGet$activity();
      if (activity != null)
      {
        Long cacheIndex = map.get(activity);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(MiniActivityRealmProxy.insertOrUpdate(realm, activity, map));
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.f, rowIndex, cacheIndex.longValue(), false);
      }
      else
      {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.f, rowIndex);
      }
      User owner = fineProxy.realmGet$owner();
      if (owner != null)
      {
        Long cacheIndex = map.get(owner);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, owner, map));
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.g, rowIndex, cacheIndex.longValue(), false);
      }
      else
      {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.g, rowIndex);
      }
      User finedUser = fineProxy.realmGet$finedUser();
      if (finedUser != null)
      {
        Long cacheIndex = map.get(finedUser);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, finedUser, map));
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.h, rowIndex, cacheIndex.longValue(), false);
      }
      else
      {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.h, rowIndex);
      }
      User approver = fineProxy.realmGet$approver();
      if (approver != null)
      {
        Long cacheIndex = map.get(approver);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, approver, map));
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.i, rowIndex, cacheIndex.longValue(), false);
      }
      else
      {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.i, rowIndex);
      }
      User editor = fineProxy.realmGet$editor();
      if (editor != null)
      {
        Long cacheIndex = map.get(editor);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, editor, map));
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.j, rowIndex, cacheIndex.longValue(), false);
      }
      else
      {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.j, rowIndex);
      }
      User deleter = fineProxy.realmGet$deleter();
      if (deleter != null)
      {
        Long cacheIndex = map.get(deleter);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, deleter, map));
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.k, rowIndex, cacheIndex.longValue(), false);
      }
      else
      {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.k, rowIndex);
      }
      User deletionApprover = fineProxy.realmGet$deletionApprover();
      if (deletionApprover != null)
      {
        Long cacheIndex = map.get(deletionApprover);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(UserRealmProxy.insertOrUpdate(realm, deletionApprover, map));
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.l, rowIndex, cacheIndex.longValue(), false);
      }
      else
      {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.l, rowIndex);
      }
      ActivityCurrency currency = fineProxy.realmGet$currency();
      if (currency != null)
      {
        Long cacheIndex = map.get(currency);
        if (cacheIndex == null) {
          cacheIndex = Long.valueOf(ActivityCurrencyRealmProxy.insertOrUpdate(realm, currency, map));
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.m, rowIndex, cacheIndex.longValue(), false);
      }
      else
      {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.m, rowIndex);
      }
      // Same list rule as the single-object form: equal sizes overwrite entries by position, any
      // other case clears and appends.
      OsList membersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.n);
      RealmList<FineMember> fineMembers = fineProxy.realmGet$fineMembers();
      if ((fineMembers != null) && (fineMembers.size() == membersOsList.size()))
      {
        int size = fineMembers.size();
        for (int i = 0; i < size; i++)
        {
          FineMember member = fineMembers.get(i);
          Long cacheIndex = map.get(member);
          if (cacheIndex == null) {
            cacheIndex = Long.valueOf(FineMemberRealmProxy.insertOrUpdate(realm, member, map));
          }
          membersOsList.setRow(i, cacheIndex.longValue());
        }
      }
      else
      {
        membersOsList.removeAll();
        if (fineMembers != null) {
          for (FineMember member : fineMembers)
          {
            Long cacheIndex = map.get(member);
            if (cacheIndex == null) {
              cacheIndex = Long.valueOf(FineMemberRealmProxy.insertOrUpdate(realm, member, map));
            }
            membersOsList.addRow(cacheIndex.longValue());
          }
        }
      }
    }
  }
  
  // Copies the values of an unmanaged object onto an existing managed one.
  static Fine a(Realm realm, Fine realmObject, Fine newObject, Map<RealmModel, RealmObjectProxy> map)
  {
    // Called only from copyOrUpdate once a row with the same id has been found; the id is never
    // copied because it already matches and cannot change after construction.
    FineRealmProxyInterface target = (FineRealmProxyInterface)realmObject;
    FineRealmProxyInterface source = (FineRealmProxyInterface)newObject;
    target.realmSet$reason(source.realmGet$reason());
    target.realmSet$valueCents(source.realmGet$valueCents());
    target.realmSet$createdAt(source.realmGet$createdAt());
    target.realmSet$updatedAt(source.realmGet$updatedAt());
    MiniActivity activity = source.realmGet$activity();
    if (activity == null)
    {
      target.realmSet$activity(null);
    }
    else
    {
      MiniActivity cachedActivity = (MiniActivity)map.get(activity);
      if (cachedActivity != null) {
        target.realmSet$activity(cachedActivity);
      } else {
        // Nested copies always pass update true here, so linked objects with known keys are
        // overwritten as well.
        target.realmSet$activity(MiniActivityRealmProxy.copyOrUpdate(realm, activity, true, map));
      }
    }
    User owner = source.realmGet$owner();
    if (owner == null)
    {
      target.realmSet$owner(null);
    }
    else
    {
      User cachedOwner = (User)map.get(owner);
      if (cachedOwner != null) {
        target.realmSet$owner(cachedOwner);
      } else {
        target.realmSet$owner(UserRealmProxy.copyOrUpdate(realm, owner, true, map));
      }
    }
    User finedUser = source.realmGet$finedUser();
    if (finedUser == null)
    {
      target.realmSet$finedUser(null);
    }
    else
    {
      User cachedFinedUser = (User)map.get(finedUser);
      if (cachedFinedUser != null) {
        target.realmSet$finedUser(cachedFinedUser);
      } else {
        target.realmSet$finedUser(UserRealmProxy.copyOrUpdate(realm, finedUser, true, map));
      }
    }
    User approver = source.realmGet$approver();
    if (approver == null)
    {
      target.realmSet$approver(null);
    }
    else
    {
      User cachedApprover = (User)map.get(approver);
      if (cachedApprover != null) {
        target.realmSet$approver(cachedApprover);
      } else {
        target.realmSet$approver(UserRealmProxy.copyOrUpdate(realm, approver, true, map));
      }
    }
    User editor = source.realmGet$editor();
    if (editor == null)
    {
      target.realmSet$editor(null);
    }
    else
    {
      User cachedEditor = (User)map.get(editor);
      if (cachedEditor != null) {
        target.realmSet$editor(cachedEditor);
      } else {
        target.realmSet$editor(UserRealmProxy.copyOrUpdate(realm, editor, true, map));
      }
    }
    User deleter = source.realmGet$deleter();
    if (deleter == null)
    {
      target.realmSet$deleter(null);
    }
    else
    {
      User cachedDeleter = (User)map.get(deleter);
      if (cachedDeleter != null) {
        target.realmSet$deleter(cachedDeleter);
      } else {
        target.realmSet$deleter(UserRealmProxy.copyOrUpdate(realm, deleter, true, map));
      }
    }
    User deletionApprover = source.realmGet$deletionApprover();
    if (deletionApprover == null)
    {
      target.realmSet$deletionApprover(null);
    }
    else
    {
      User cachedDeletionApprover = (User)map.get(deletionApprover);
      if (cachedDeletionApprover != null) {
        target.realmSet$deletionApprover(cachedDeletionApprover);
      } else {
        target.realmSet$deletionApprover(UserRealmProxy.copyOrUpdate(realm, deletionApprover, true, map));
      }
    }
    ActivityCurrency currency = source.realmGet$currency();
    if (currency != null)
    {
      ActivityCurrency cachedCurrency = (ActivityCurrency)map.get(currency);
      if (cachedCurrency != null) {
        target.realmSet$currency(cachedCurrency);
      } else {
        target.realmSet$currency(ActivityCurrencyRealmProxy.copyOrUpdate(realm, currency, true, map));
      }
    }
    else
    {
      target.realmSet$currency(null);
    }
    RealmList<FineMember> sourceMembers = source.realmGet$fineMembers();
    RealmList<FineMember> targetMembers = target.realmGet$fineMembers();
    // Worked case: target members [X, Y] and source [A, B] replace both positions with set; a
    // source of [A] or [A, B, C], or a null source, clears the target first and then appends
    // whatever the source holds, so a null source leaves the list empty.
    if ((sourceMembers != null) && (sourceMembers.size() == targetMembers.size()))
    {
      int size = sourceMembers.size();
      for (int i = 0; i < size; i++)
      {
        FineMember member = sourceMembers.get(i);
        FineMember cachedMember = (FineMember)map.get(member);
        if (cachedMember != null) {
          targetMembers.set(i, cachedMember);
        } else {
          targetMembers.set(i, FineMemberRealmProxy.copyOrUpdate(realm, member, true, map));
        }
      }
    }
    else
    {
      targetMembers.clear();
      if (sourceMembers != null) {
        for (int i = 0; i < sourceMembers.size(); i++)
        {
          FineMember member = sourceMembers.get(i);
          FineMember cachedMember = (FineMember)map.get(member);
          if (cachedMember != null) {
            targetMembers.add(cachedMember);
          } else {
            targetMembers.add(FineMemberRealmProxy.copyOrUpdate(realm, member, true, map));
          }
        }
      }
    }
    return realmObject;
  }
  
  /**
   * Two proxies are equal when they share a Realm path, a table name and a row index; the same
   * stored row read through two proxy instances therefore compares equal.
   */
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other != null) && (getClass() == other.getClass()))
    {
      FineRealmProxy otherProxy = (FineRealmProxy)other;
      String path = this.proxyState.getRealm$realm().getPath();
      String otherPath = otherProxy.proxyState.getRealm$realm().getPath();
      // Null-tolerant comparison: two null paths count as equal, a null and a non-null path do
      // not.
      if (path != null ? !path.equals(otherPath) : otherPath != null) {
        return false;
      }
      String tableName = this.proxyState.getRow$realm().getTable().getName();
      String otherTableName = otherProxy.proxyState.getRow$realm().getTable().getName();
      if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
        return false;
      }
      return this.proxyState.getRow$realm().getIndex() == otherProxy.proxyState.getRow$realm().getIndex();
    }
    return false;
  }
  
  /**
   * Hash built from the same three parts that equals compares, so equal proxies always hash alike.
   */
  @Override
  public int hashCode()
  {
    String path = this.proxyState.getRealm$realm().getPath();
    String tableName = this.proxyState.getRow$realm().getTable().getName();
    long rowIndex = this.proxyState.getRow$realm().getIndex();
    int pathHash;
    if (path != null) {
      pathHash = path.hashCode();
    } else {
      pathHash = 0;
    }
    int tableHash;
    if (tableName != null) {
      tableHash = tableName.hashCode();
    } else {
      tableHash = 0;
    }
    // Worked case: with a null path, a null table name and row index 5 the result is (527 * 31 +
    // 0) * 31 + 5 = 506452; the shift and xor fold the high 32 bits of the index into the low
    // ones.
    return ((pathHash + 527) * 31 + tableHash) * 31 + (int)(rowIndex >>> 32 ^ rowIndex);
  }
  
  /**
   * Binds this proxy to the Realm, row and column info currently stored in the thread's object
   * context, along with its default-value flag and excluded fields; the setters consult those last
   * two during construction.
   */
  @Override
  public void realm$injectObjectContext()
  {
    // Returning early keeps an existing binding; only the first call on a proxy reads the context.
    if (this.proxyState != null) {
      return;
    }
    BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    this.columnInfo = ((FineColumnInfo)context.getColumnInfo());
    this.proxyState = new ProxyState<Fine>(this);
    this.proxyState.setRealm$realm(context.a());
    this.proxyState.setRow$realm(context.getRow());
    this.proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    this.proxyState.setExcludeFields$realm(context.getExcludeFields());
  }
  
  /**
   * Single-link getters share one form: a null link returns null, otherwise the linked row index
   * from the column is passed on to obtain a MiniActivity for that row.
   */
  @Override
  public MiniActivity realmGet$activity()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.f)) {
      return null;
    }
    return this.proxyState.getRealm$realm().a(MiniActivity.class, this.proxyState.getRow$realm().getLink(this.columnInfo.f), false, Collections.<String>emptyList());
  }
  
  @Override
  public User realmGet$approver()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.i)) {
      return null;
    }
    return this.proxyState.getRealm$realm().a(User.class, this.proxyState.getRow$realm().getLink(this.columnInfo.i), false, Collections.<String>emptyList());
  }
  
  /**
   * Date getters check the column for null first so a cleared timestamp comes back as null.
   */
  @Override
  public Date realmGet$createdAt()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNull(this.columnInfo.d)) {
      return null;
    }
    return this.proxyState.getRow$realm().getDate(this.columnInfo.d);
  }
  
  @Override
  public ActivityCurrency realmGet$currency()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.m)) {
      return null;
    }
    return this.proxyState.getRealm$realm().a(ActivityCurrency.class, this.proxyState.getRow$realm().getLink(this.columnInfo.m), false, Collections.<String>emptyList());
  }
  
  @Override
  public User realmGet$deleter()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.k)) {
      return null;
    }
    return this.proxyState.getRealm$realm().a(User.class, this.proxyState.getRow$realm().getLink(this.columnInfo.k), false, Collections.<String>emptyList());
  }
  
  @Override
  public User realmGet$deletionApprover()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.l)) {
      return null;
    }
    return this.proxyState.getRealm$realm().a(User.class, this.proxyState.getRow$realm().getLink(this.columnInfo.l), false, Collections.<String>emptyList());
  }
  
  @Override
  public User realmGet$editor()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.j)) {
      return null;
    }
    return this.proxyState.getRealm$realm().a(User.class, this.proxyState.getRow$realm().getLink(this.columnInfo.j), false, Collections.<String>emptyList());
  }
  
  /**
   * The wrapper is created once over the row's model list at column n and cached in
   * fineMembersRealmList, so changes made through it are visible to later callers of this getter.
   */
  @Override
  public RealmList<FineMember> realmGet$fineMembers()
  {
    this.proxyState.getRealm$realm().b();
    if (this.fineMembersRealmList != null) {
      return this.fineMembersRealmList;
    }
    OsList osList = this.proxyState.getRow$realm().getModelList(this.columnInfo.n);
    this.fineMembersRealmList = new RealmList<FineMember>(FineMember.class, osList, this.proxyState.getRealm$realm());
    return this.fineMembersRealmList;
  }
  
  @Override
  public User realmGet$finedUser()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.h)) {
      return null;
    }
    return this.proxyState.getRealm$realm().a(User.class, this.proxyState.getRow$realm().getLink(this.columnInfo.h), false, Collections.<String>emptyList());
  }
  
  /**
   * id and valueCents are required columns, so their getters read the long directly with no null
   * check.
   */
  @Override
  public long realmGet$id()
  {
    this.proxyState.getRealm$realm().b();
    return this.proxyState.getRow$realm().getLong(this.columnInfo.a);
  }
  
  @Override
  public User realmGet$owner()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.g)) {
      return null;
    }
    return this.proxyState.getRealm$realm().a(User.class, this.proxyState.getRow$realm().getLink(this.columnInfo.g), false, Collections.<String>emptyList());
  }
  
  @Override
  public ProxyState<?> realmGet$proxyState()
  {
    return this.proxyState;
  }
  
  /**
   * Returns whatever the string column holds, including null, with no extra check.
   */
  @Override
  public String realmGet$reason()
  {
    this.proxyState.getRealm$realm().b();
    return this.proxyState.getRow$realm().getString(this.columnInfo.b);
  }
  
  @Override
  public Date realmGet$updatedAt()
  {
    this.proxyState.getRealm$realm().b();
    if (this.proxyState.getRow$realm().isNull(this.columnInfo.e)) {
      return null;
    }
    return this.proxyState.getRow$realm().getDate(this.columnInfo.e);
  }
  
  @Override
  public long realmGet$valueCents()
  {
    this.proxyState.getRealm$realm().b();
    return this.proxyState.getRow$realm().getLong(this.columnInfo.c);
  }
  
  /**
   * Link setters share this form. During construction, a false default-value flag or an excluded
   * name makes the call return without writing, an unmanaged target is first stored with
   * copyToRealm, and the link is written through the table. After construction the target must
   * already be a managed object; it goes through checkValidObject and its row index is written
   * into column f.
   */
  @Override
  public void realmSet$activity(MiniActivity activity)
  {
    if (this.proxyState.isUnderConstruction())
    {
      // When the object context does not accept default values, setter calls made while the proxy
      // is being built leave the row untouched.
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // Fields named in the excluded list were kept aside by the caller, as
      // createOrUpdateUsingJsonObject does for link keys present in its JSON, and are filled by
      // that caller after construction.
      if (this.proxyState.getExcludeFields$realm().contains("activity")) {
        return;
      }
      // An unmanaged target cannot be linked by row index, so it is copied into the same Realm
      // first and the managed result is linked instead.
      if ((activity != null) && (!RealmObject.isManaged(activity))) {
        activity = ((Realm)this.proxyState.getRealm$realm()).copyToRealm(activity);
      }
      Row row = this.proxyState.getRow$realm();
      if (activity == null)
      {
        row.nullifyLink(this.columnInfo.f);
        return;
      }
      // Checked on the managed target before its row index is read and written into this row.
      this.proxyState.checkValidObject(activity);
      row.getTable().setLink(this.columnInfo.f, row.getIndex(), ((RealmObjectProxy)activity).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (activity == null)
    {
      // Passing null clears the link column instead of pointing it at a row.
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.f);
      return;
    }
    this.proxyState.checkValidObject(activity);
    this.proxyState.getRow$realm().setLink(this.columnInfo.f, ((RealmObjectProxy)activity).realmGet$proxyState().getRow$realm().getIndex());
  }
  
  @Override
  public void realmSet$approver(User user)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (this.proxyState.getExcludeFields$realm().contains("approver")) {
        return;
      }
      if ((user != null) && (!RealmObject.isManaged(user))) {
        user = ((Realm)this.proxyState.getRealm$realm()).copyToRealm(user);
      }
      Row row = this.proxyState.getRow$realm();
      if (user == null)
      {
        row.nullifyLink(this.columnInfo.i);
        return;
      }
      this.proxyState.checkValidObject(user);
      row.getTable().setLink(this.columnInfo.i, row.getIndex(), ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (user == null)
    {
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.i);
      return;
    }
    this.proxyState.checkValidObject(user);
    this.proxyState.getRow$realm().setLink(this.columnInfo.i, ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex());
  }
  
  /**
   * Plain-value setters skip the excluded-field check: only the default-value flag decides whether
   * a write happens during construction. A null date is stored as a null column value.
   */
  @Override
  public void realmSet$createdAt(Date date)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = this.proxyState.getRow$realm();
      if (date == null)
      {
        row.getTable().setNull(this.columnInfo.d, row.getIndex(), true);
        return;
      }
      row.getTable().setDate(this.columnInfo.d, row.getIndex(), date, true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (date == null)
    {
      this.proxyState.getRow$realm().setNull(this.columnInfo.d);
      return;
    }
    this.proxyState.getRow$realm().setDate(this.columnInfo.d, date);
  }
  
  @Override
  public void realmSet$currency(ActivityCurrency currency)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (this.proxyState.getExcludeFields$realm().contains("currency")) {
        return;
      }
      if ((currency != null) && (!RealmObject.isManaged(currency))) {
        currency = ((Realm)this.proxyState.getRealm$realm()).copyToRealm(currency);
      }
      Row row = this.proxyState.getRow$realm();
      if (currency == null)
      {
        row.nullifyLink(this.columnInfo.m);
        return;
      }
      this.proxyState.checkValidObject(currency);
      row.getTable().setLink(this.columnInfo.m, row.getIndex(), ((RealmObjectProxy)currency).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (currency == null)
    {
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.m);
      return;
    }
    this.proxyState.checkValidObject(currency);
    this.proxyState.getRow$realm().setLink(this.columnInfo.m, ((RealmObjectProxy)currency).realmGet$proxyState().getRow$realm().getIndex());
  }
  
  @Override
  public void realmSet$deleter(User user)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (this.proxyState.getExcludeFields$realm().contains("deleter")) {
        return;
      }
      if ((user != null) && (!RealmObject.isManaged(user))) {
        user = ((Realm)this.proxyState.getRealm$realm()).copyToRealm(user);
      }
      Row row = this.proxyState.getRow$realm();
      if (user == null)
      {
        row.nullifyLink(this.columnInfo.k);
        return;
      }
      this.proxyState.checkValidObject(user);
      row.getTable().setLink(this.columnInfo.k, row.getIndex(), ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (user == null)
    {
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.k);
      return;
    }
    this.proxyState.checkValidObject(user);
    this.proxyState.getRow$realm().setLink(this.columnInfo.k, ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex());
  }
  
  @Override
  public void realmSet$deletionApprover(User user)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (this.proxyState.getExcludeFields$realm().contains("deletionApprover")) {
        return;
      }
      if ((user != null) && (!RealmObject.isManaged(user))) {
        user = ((Realm)this.proxyState.getRealm$realm()).copyToRealm(user);
      }
      Row row = this.proxyState.getRow$realm();
      if (user == null)
      {
        row.nullifyLink(this.columnInfo.l);
        return;
      }
      this.proxyState.checkValidObject(user);
      row.getTable().setLink(this.columnInfo.l, row.getIndex(), ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (user == null)
    {
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.l);
      return;
    }
    this.proxyState.checkValidObject(user);
    this.proxyState.getRow$realm().setLink(this.columnInfo.l, ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex());
  }
  
  @Override
  public void realmSet$editor(User user)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (this.proxyState.getExcludeFields$realm().contains("editor")) {
        return;
      }
      if ((user != null) && (!RealmObject.isManaged(user))) {
        user = ((Realm)this.proxyState.getRealm$realm()).copyToRealm(user);
      }
      Row row = this.proxyState.getRow$realm();
      if (user == null)
      {
        row.nullifyLink(this.columnInfo.j);
        return;
      }
      this.proxyState.checkValidObject(user);
      row.getTable().setLink(this.columnInfo.j, row.getIndex(), ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (user == null)
    {
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.j);
      return;
    }
    this.proxyState.checkValidObject(user);
    this.proxyState.getRow$realm().setLink(this.columnInfo.j, ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex());
  }
  
  /**
   * Replaces the stored member list. During construction it first honours the default-value flag
   * and the excluded names, then copies unmanaged members into the Realm; the construction branch
   * does not return after that but falls through to the same list-writing code as a normal call.
   */
  @Override
  public void realmSet$fineMembers(RealmList<FineMember> fineMembers)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (this.proxyState.getExcludeFields$realm().contains("fineMembers")) {
        return;
      }
      // Unmanaged members are copied into the Realm before being linked.
      if ((fineMembers != null) && (!fineMembers.isManaged()))
      {
        Realm realm = (Realm)this.proxyState.getRealm$realm();
        // A fresh list holds the managed versions so the caller's list is not modified; null
        // members are added as null and stay in the list.
        RealmList<FineMember> managedMembers = new RealmList<FineMember>();
        Iterator<FineMember> iterator = fineMembers.iterator();
        while (iterator.hasNext())
        {
          FineMember member = iterator.next();
          if ((member != null) && (!RealmObject.isManaged(member))) {
            member = realm.copyToRealm(member);
          }
          managedMembers.add(member);
        }
        fineMembers = managedMembers;
      }
    }
    this.proxyState.getRealm$realm().b();
    OsList osList = this.proxyState.getRow$realm().getModelList(this.columnInfo.n);
    // Equal sizes overwrite each position in place; for a stored list [X, Y] and a new list [A, B]
    // both entries are replaced with setRow.
    if ((fineMembers != null) && (fineMembers.size() == osList.size()))
    {
      int size = fineMembers.size();
      for (int i = 0; i < size; i++)
      {
        FineMember member = fineMembers.get(i);
        this.proxyState.checkValidObject(member);
        osList.setRow(i, ((RealmObjectProxy)member).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
    else
    {
      // Any other case empties the stored list first; a null argument leaves it empty, otherwise
      // members are appended in order after checkValidObject.
      osList.removeAll();
      if (fineMembers == null) {
        return;
      }
      int size = fineMembers.size();
      for (int i = 0; i < size; i++)
      {
        FineMember member = fineMembers.get(i);
        this.proxyState.checkValidObject(member);
        osList.addRow(((RealmObjectProxy)member).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }
  
  @Override
  public void realmSet$finedUser(User user)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (this.proxyState.getExcludeFields$realm().contains("finedUser")) {
        return;
      }
      if ((user != null) && (!RealmObject.isManaged(user))) {
        user = ((Realm)this.proxyState.getRealm$realm()).copyToRealm(user);
      }
      Row row = this.proxyState.getRow$realm();
      if (user == null)
      {
        row.nullifyLink(this.columnInfo.h);
        return;
      }
      this.proxyState.checkValidObject(user);
      row.getTable().setLink(this.columnInfo.h, row.getIndex(), ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (user == null)
    {
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.h);
      return;
    }
    this.proxyState.checkValidObject(user);
    this.proxyState.getRow$realm().setLink(this.columnInfo.h, ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex());
  }
  
  /**
   * During construction this does nothing, because the primary key is supplied when the row is
   * created; after construction any call throws RealmException, so the id of a stored Fine cannot
   * change.
   */
  @Override
  public void realmSet$id(long id)
  {
    if (!this.proxyState.isUnderConstruction())
    {
      this.proxyState.getRealm$realm().b();
      throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }
  }
  
  @Override
  public void realmSet$owner(User user)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (this.proxyState.getExcludeFields$realm().contains("owner")) {
        return;
      }
      if ((user != null) && (!RealmObject.isManaged(user))) {
        user = ((Realm)this.proxyState.getRealm$realm()).copyToRealm(user);
      }
      Row row = this.proxyState.getRow$realm();
      if (user == null)
      {
        row.nullifyLink(this.columnInfo.g);
        return;
      }
      this.proxyState.checkValidObject(user);
      row.getTable().setLink(this.columnInfo.g, row.getIndex(), ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (user == null)
    {
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.g);
      return;
    }
    this.proxyState.checkValidObject(user);
    this.proxyState.getRow$realm().setLink(this.columnInfo.g, ((RealmObjectProxy)user).realmGet$proxyState().getRow$realm().getIndex());
  }
  
  /**
   * A null reason is stored as a null string column; reason is nullable in the schema.
   */
  @Override
  public void realmSet$reason(String reason)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = this.proxyState.getRow$realm();
      if (reason == null)
      {
        row.getTable().setNull(this.columnInfo.b, row.getIndex(), true);
        return;
      }
      row.getTable().setString(this.columnInfo.b, row.getIndex(), reason, true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (reason == null)
    {
      this.proxyState.getRow$realm().setNull(this.columnInfo.b);
      return;
    }
    this.proxyState.getRow$realm().setString(this.columnInfo.b, reason);
  }
  
  @Override
  public void realmSet$updatedAt(Date date)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = this.proxyState.getRow$realm();
      if (date == null)
      {
        row.getTable().setNull(this.columnInfo.e, row.getIndex(), true);
        return;
      }
      row.getTable().setDate(this.columnInfo.e, row.getIndex(), date, true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    if (date == null)
    {
      this.proxyState.getRow$realm().setNull(this.columnInfo.e);
      return;
    }
    this.proxyState.getRow$realm().setDate(this.columnInfo.e, date);
  }
  
  /**
   * valueCents is primitive, so there is no null branch; during construction only the
   * default-value flag decides whether it is written.
   */
  @Override
  public void realmSet$valueCents(long valueCents)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = this.proxyState.getRow$realm();
      row.getTable().setLong(this.columnInfo.c, row.getIndex(), valueCents, true);
      return;
    }
    this.proxyState.getRealm$realm().b();
    this.proxyState.getRow$realm().setLong(this.columnInfo.c, valueCents);
  }
  
  /**
   * Builds a one-line description of the stored values, or "Invalid object" when
   * RealmObject.isValid reports false, so calling it on a removed object does not touch its row.
   */
  @Override
  public String toString()
  {
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder builder = new StringBuilder("Fine = proxy[");
    builder.append("{id:");
    builder.append(realmGet$id());
    builder.append("}");
    builder.append(",");
    builder.append("{reason:");
    String reason;
    if (realmGet$reason() != null) {
      // The getter is read twice, once for the null test and once for the value; each read goes to
      // the row.
      reason = realmGet$reason();
    } else {
      reason = "null";
    }
    builder.append(reason);
    builder.append("}");
    builder.append(",");
    builder.append("{valueCents:");
    builder.append(realmGet$valueCents());
    builder.append("}");
    builder.append(",");
    builder.append("{createdAt:");
    Object value;
    if (realmGet$createdAt() != null) {
      value = realmGet$createdAt();
    } else {
      value = "null";
    }
    builder.append(value);
    builder.append("}");
    builder.append(",");
    builder.append("{updatedAt:");
    if (realmGet$updatedAt() != null) {
      value = realmGet$updatedAt();
    } else {
      value = "null";
    }
    builder.append(value);
    builder.append("}");
    builder.append(",");
    builder.append("{activity:");
    // Linked objects are shown only by their type name or "null", never by their fields, so the
    // text stays short and does not walk into linked graphs.
    if (realmGet$activity() != null) {
      value = "MiniActivity";
    } else {
      value = "null";
    }
    builder.append((String)value);
    builder.append("}");
    builder.append(",");
    builder.append("{owner:");
    if (realmGet$owner() != null) {
      value = "User";
    } else {
      value = "null";
    }
    builder.append((String)value);
    builder.append("}");
    builder.append(",");
    builder.append("{finedUser:");
    if (realmGet$finedUser() != null) {
      value = "User";
    } else {
      value = "null";
    }
    builder.append((String)value);
    builder.append("}");
    builder.append(",");
    builder.append("{approver:");
    if (realmGet$approver() != null) {
      value = "User";
    } else {
      value = "null";
    }
    builder.append((String)value);
    builder.append("}");
    builder.append(",");
    builder.append("{editor:");
    if (realmGet$editor() != null) {
      value = "User";
    } else {
      value = "null";
    }
    builder.append((String)value);
    builder.append("}");
    builder.append(",");
    builder.append("{deleter:");
    if (realmGet$deleter() != null) {
      value = "User";
    } else {
      value = "null";
    }
    builder.append((String)value);
    builder.append("}");
    builder.append(",");
    builder.append("{deletionApprover:");
    if (realmGet$deletionApprover() != null) {
      value = "User";
    } else {
      value = "null";
    }
    builder.append((String)value);
    builder.append("}");
    builder.append(",");
    builder.append("{currency:");
    if (realmGet$currency() != null) {
      value = "ActivityCurrency";
    } else {
      value = "null";
    }
    builder.append((String)value);
    builder.append("}");
    builder.append(",");
    builder.append("{fineMembers:");
    // The member list is shown by its size only, for example "RealmList<FineMember>[3]" for three
    // members.
    builder.append("RealmList<FineMember>[");
    builder.append(realmGet$fineMembers().size());
    builder.append("]");
    builder.append("}");
    builder.append("]");
    return builder.toString();
  }
  
  /**
   * Column indices of the Fine table, looked up once per schema and shared by every proxy bound to
   * that schema; the fields are not final because the copy method below overwrites them.
   */
  static final class FineColumnInfo
    extends ColumnInfo
  {
    // Column indices in FIELD_NAMES order: a = id, b = reason, c = valueCents, d = createdAt,
    // e = updatedAt, f = activity, g = owner, h = finedUser, i = approver, j = editor,
    // k = deleter, l = deletionApprover, m = currency, n = fineMembers.
    long a;
    long b;
    long c;
    long d;
    long e;
    long f;
    long g;
    long h;
    long i;
    long j;
    long k;
    long l;
    long m;
    long n;
    
    FineColumnInfo(OsSchemaInfo schemaInfo)
    {
      // The value 14 matches the number of columns looked up below.
      super(14);
      // Reads the Fine entry of the schema; each field below is set from the call to a with its
      // property name and this schema entry.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Fine");
      this.a = a("id", objectSchemaInfo);
      this.b = a("reason", objectSchemaInfo);
      this.c = a("valueCents", objectSchemaInfo);
      this.d = a("createdAt", objectSchemaInfo);
      this.e = a("updatedAt", objectSchemaInfo);
      this.f = a("activity", objectSchemaInfo);
      this.g = a("owner", objectSchemaInfo);
      this.h = a("finedUser", objectSchemaInfo);
      this.i = a("approver", objectSchemaInfo);
      this.j = a("editor", objectSchemaInfo);
      this.k = a("deleter", objectSchemaInfo);
      this.l = a("deletionApprover", objectSchemaInfo);
      this.m = a("currency", objectSchemaInfo);
      this.n = a("fineMembers", objectSchemaInfo);
    }
    
    /**
     * Copies all fourteen indices from one FineColumnInfo into another; both arguments are cast to
     * FineColumnInfo, so passing any other ColumnInfo subtype throws ClassCastException.
     */
    @Override
    protected final void a(ColumnInfo rawSource, ColumnInfo rawDestination)
    {
      FineColumnInfo source = (FineColumnInfo)rawSource;
      FineColumnInfo destination = (FineColumnInfo)rawDestination;
      destination.a = source.a;
      destination.b = source.b;
      destination.c = source.c;
      destination.d = source.d;
      destination.e = source.e;
      destination.f = source.f;
      destination.g = source.g;
      destination.h = source.h;
      destination.i = source.i;
      destination.j = source.j;
      destination.k = source.k;
      destination.l = source.l;
      destination.m = source.m;
      destination.n = source.n;
    }
  }
}
