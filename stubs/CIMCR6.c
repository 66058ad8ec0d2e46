/*
 * Stand-in for the CR6 cash-recycling module's native driver library (CIMCR6.so).
 *
 * No device exists here. This library exports what CLibrary declares, keeps the cassettes, the
 * escrow and the output position in memory, and answers every command the SDK sends through the
 * registered event callback, so that the SDK and the test tool run end to end through JNA.
 * The notes a customer inserts during CashIn are read from CIMCR6_NOTES, e.g. "20:3,50:2".
 */
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

typedef void (*callback_t)(const char *);

#define NBOX 4
#define MAX_PILES 16
#define TAKE_MS 2000 /* the customer takes notes from the output position after this long */

typedef struct { int denomination, count; } pile_t;

typedef struct {
    const char *id, *type;
    int denomination, count, cashincount, dispensedCount;
    pile_t notes[MAX_PILES]; /* CIN box only: what it holds, per denomination */
    int npiles;
} box_t;

typedef struct { char *s; size_t len, cap; } buf_t;

static callback_t event_callback, log_callback;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static box_t boxes[NBOX] = {
    {"00001", "RCYC", 20, 50}, {"00002", "RCYC", 50, 40}, {"00003", "RCYC", 100, 30}, {"00004", "CIN", 0, 0}};
static pile_t escrow[MAX_PILES];
static int nescrow, out_notes, counting; /* counting: a CashIn is taking notes */
static long out_since;

static void put(buf_t *b, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    va_start(ap, fmt);
    vsnprintf(b->s + b->len, n + 1, fmt, ap);
    va_end(ap);
    b->len += n;
}

static long now(void) { /* milliseconds */
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000;
}

/* ---- reading the SDK's JSON ---- */

static const char *skip_space(const char *p) {
    while (*p == ' ' || *p == '\n' || *p == '\r' || *p == '\t') p++;
    return p;
}

static const char *string_end(const char *p) { /* p at the opening quote; returns the closing one */
    for (p++; *p && *p != '"'; p++)
        if (*p == '\\' && p[1]) p++;
    return p;
}

static const char *value_end(const char *p) { /* first character after the value at p */
    if (*p == '"') {
        const char *end = string_end(p);
        return *end ? end + 1 : end;
    }
    if (*p != '{' && *p != '[') {
        while (*p && *p != ',' && *p != '}' && *p != ']') p++;
        return p;
    }
    int depth = 0;
    for (; *p; p++) {
        if (*p == '"') p = string_end(p);
        else if (*p == '{' || *p == '[') depth++;
        else if ((*p == '}' || *p == ']') && --depth == 0) return p + 1;
        if (!*p) break;
    }
    return p;
}

/* The value of key in the object at obj (its own keys only, not nested ones), or NULL. */
static const char *json_get(const char *obj, const char *key) {
    if (!obj || *(obj = skip_space(obj)) != '{') return NULL;
    const char *p = skip_space(obj + 1);
    size_t n = strlen(key);
    while (*p == '"') {
        const char *end = string_end(p);
        const char *v = skip_space(*end ? end + 1 : end);
        if (*v != ':') return NULL;
        v = skip_space(v + 1);
        if ((size_t)(end - p - 1) == n && !strncmp(p + 1, key, n)) return v;
        p = skip_space(value_end(v));
        if (*p != ',') return NULL;
        p = skip_space(p + 1);
    }
    return NULL;
}

static int json_int(const char *obj, const char *key, int fallback) {
    const char *v = json_get(obj, key);
    if (v && *v == '"') v++;
    return v ? atoi(v) : fallback;
}

static void json_str(const char *obj, const char *key, char *out, size_t size) {
    const char *v = json_get(obj, key);
    size_t n = 0;
    if (v && *v == '"') {
        n = string_end(v) - v - 1;
        if (n >= size) n = size - 1;
        memcpy(out, v + 1, n);
    }
    out[n] = 0;
}

/* ---- callbacks ---- */

static void log_line(const char *call, const char *params) {
    if (!log_callback) return;
    buf_t b = {0};
    put(&b, "{\"level\":\"INFO\",\"call\":\"%s\",\"params\":%s}", call, params && *params ? params : "null");
    log_callback(b.s);
    free(b.s);
}

static void send_reply(const char *module, const char *command, const char *request_id, int ok, const char *info) {
    buf_t b = {0};
    put(&b, "{\"moduleCode\":\"%s\",\"command\":\"%s\",\"requestId\":\"%s\",\"retValue\":%d,\"iPhyCode\":0,\"logicCode\":%d",
        module, command, request_id, ok ? 0 : 1, ok ? 0 : 4001);
    if (info) put(&b, ",\"ResponseInfo\":%s", info);
    put(&b, "}");
    if (event_callback) event_callback(b.s);
    free(b.s);
}

/* ---- notes and boxes (called with the lock held) ---- */

static void add_notes(pile_t *piles, int *npiles, int denomination, int count) {
    int i = 0;
    while (i < *npiles && piles[i].denomination != denomination) i++;
    if (i == *npiles) {
        if (i == MAX_PILES) return;
        piles[(*npiles)++] = (pile_t){denomination, 0};
    }
    piles[i].count += count;
}

static void to_output(int notes) {
    if (notes <= 0) return;
    out_notes += notes;
    out_since = now();
}

static void customer_takes_notes(void) {
    if (out_notes && now() - out_since >= TAKE_MS) out_notes = 0;
}

static int balance(void) {
    int total = 0;
    for (int i = 0; i < NBOX; i++) {
        if (strcmp(boxes[i].type, "CIN")) total += boxes[i].count * boxes[i].denomination;
        for (int j = 0; j < boxes[i].npiles; j++) total += boxes[i].notes[j].count * boxes[i].notes[j].denomination;
    }
    return total;
}

static box_t *find_box(const char *id) {
    for (int i = 0; i < NBOX; i++)
        if (!strcmp(boxes[i].id, id)) return &boxes[i];
    return NULL;
}

static void put_cash_box_data(buf_t *r) {
    int total = 0;
    put(r, "{\"cashBoxData\":{\"cashBoxes\":[");
    for (int i = 0; i < NBOX; i++) {
        box_t *b = &boxes[i];
        total += b->count;
        put(r, "%s{\"id\":\"%s\",\"type\":\"%s\",\"currency\":\"USD\",\"denomination\":%d,\"count\":%d,\"cashincount\":%d,"
               "\"dispensedCount\":%d,\"hopper\":%d,\"number\":%d,\"status\":\"%s\",\"noteNumberlist\":[",
            i ? "," : "", b->id, b->type, b->denomination, b->count, b->cashincount, b->dispensedCount, i + 1, i + 1,
            b->count ? "OK" : "EMPTY");
        for (int j = 0; j < b->npiles; j++)
            put(r, "%s{\"count\":%d,\"currency\":\"USD\",\"noteID\":%d,\"denomination\":%d}", j ? "," : "",
                b->notes[j].count, j + 1, b->notes[j].denomination);
        put(r, "]}");
    }
    put(r, "],\"numberOfBox\":%d,\"total\":%d}}", NBOX, total);
}

/* Finds take[] for the recycling boxes order[k..n-1] (largest notes first) that pays value exactly,
 * trying the most notes of each denomination first. */
static int split(const int *order, int k, int n, int value, int *take) {
    if (value == 0) {
        for (; k < n; k++) take[order[k]] = 0;
        return 1;
    }
    if (k == n) return 0;
    box_t *b = &boxes[order[k]];
    int most = b->denomination > 0 ? value / b->denomination : 0;
    if (most > b->count) most = b->count;
    for (int c = most; c >= 0; c--) {
        take[order[k]] = c;
        if (split(order, k + 1, n, value - c * b->denomination, take)) return 1;
    }
    return 0;
}

static int denominate(const char *info, buf_t *r) {
    int radix = json_int(info, "Radix", 1);
    int value = json_int(info, "Amount", 0) / (radix > 0 ? radix : 1);
    int order[NBOX], take[NBOX] = {0}, n = 0;
    for (int i = 0; i < NBOX; i++) {
        if (strcmp(boxes[i].type, "RCYC")) continue;
        int j = n++;
        for (; j > 0 && boxes[order[j - 1]].denomination < boxes[i].denomination; j--) order[j] = order[j - 1];
        order[j] = i;
    }
    if (value <= 0 || !split(order, 0, n, value, take)) return 0;
    put(r, "{\"cashBoxData\":{\"cashBoxes\":[");
    for (int i = 0; i < NBOX; i++)
        put(r, "%s{\"id\":\"%s\",\"denomination\":%d,\"dispenseCount\":%d}", i ? "," : "", boxes[i].id,
            boxes[i].denomination, take[i]);
    put(r, "]}}");
    return 1;
}

static int dispense(const char *info, buf_t *r) {
    char counts[128];
    int take[NBOX] = {0}, amount = 0, paid = 0;
    json_str(info, "DispenseInfo", counts, sizeof counts);
    const char *p = counts;
    for (int i = 0; i < NBOX && *p; i++) {
        take[i] = atoi(p);
        if (take[i] < 0 || take[i] > boxes[i].count || (take[i] && strcmp(boxes[i].type, "RCYC"))) return 0;
        amount += take[i] * boxes[i].denomination;
        p += strcspn(p, ",");
        if (*p) p++;
    }
    if (json_int(info, "Amount", -1) != amount) return 0; /* the request must ask for what the notes pay */
    put(r, "{\"DispenseInfo\":\"");
    for (int i = 0; i < NBOX; i++) {
        boxes[i].count -= take[i];
        boxes[i].dispensedCount += take[i];
        paid += take[i];
        put(r, "%s%d", i ? "," : "", take[i]);
    }
    to_output(paid);
    put(r, "\",\"RejectInfo\":\"");
    for (int i = 0; i < NBOX; i++) put(r, "%s0", i ? "," : "");
    put(r, "\",\"DispenseAmount\":%d}", amount);
    return 1;
}

static int clear_box(const char *info, buf_t *r) {
    char id[32];
    json_str(info, "id", id, sizeof id);
    box_t *b = find_box(id);
    if (!b) return 0;
    int moved = json_int(info, "count", 0);
    if (moved > b->count) moved = b->count;
    if (moved < 0) moved = 0;
    b->count -= moved;
    for (int left = moved, j = 0; left > 0 && j < b->npiles; j++) {
        int n = b->notes[j].count < left ? b->notes[j].count : left;
        b->notes[j].count -= n;
        left -= n;
    }
    while (b->npiles && b->notes[0].count == 0) memmove(b->notes, b->notes + 1, --b->npiles * sizeof(pile_t));
    to_output(moved);
    put(r, "{\"id\":\"%s\",\"status\":\"%s\",\"count\":%d}", b->id, b->count ? "OK" : "EMPTY", moved);
    return 1;
}

static int set_cash_unit(const char *info) {
    const char *p = json_get(json_get(info, "cashBoxData"), "cashBoxes");
    if (!p || *p != '[') return 0;
    for (p = skip_space(p + 1); *p == '{'; p = skip_space(p + 1)) {
        char id[32];
        json_str(p, "id", id, sizeof id);
        box_t *b = find_box(id);
        if (b) {
            b->count = json_int(p, "count", b->count);
            b->cashincount = json_int(p, "cashincount", b->cashincount);
            b->dispensedCount = json_int(p, "dispensedCount", b->dispensedCount);
            if (b->count == 0) b->npiles = 0;
        }
        p = skip_space(value_end(p));
        if (*p != ',') break;
    }
    return 1;
}

/* ---- CashIn: the customer inserts notes after the immediate reply ---- */

typedef struct { char module[64], request_id[128]; } cash_in_t;

static void send_cash_in_event(const cash_in_t *ci, const char *command, const char *fields, const pile_t *piles, int n) {
    buf_t b = {0};
    put(&b, "{%s\"NoteNumberList\":[", fields);
    for (int i = 0; i < n; i++)
        put(&b, "%s{\"CurrencyID\":\"USD\",\"Values\":%d,\"Count\":%d}", i ? "," : "", piles[i].denomination, piles[i].count);
    put(&b, "]}");
    send_reply(ci->module, command, ci->request_id, 1, b.s);
    free(b.s);
}

static void *cash_in(void *arg) {
    cash_in_t *ci = arg;
    pile_t counted[MAX_PILES];
    int ncounted = 0;
    const char *p = getenv("CIMCR6_NOTES");
    sleep(1);
    while (p && *p) {
        char *end;
        int denomination = strtol(p, &end, 10), count = *end == ':' ? strtol(end + 1, &end, 10) : 0;
        if (denomination > 0 && count > 0) {
            add_notes(counted, &ncounted, denomination, count);
            pthread_mutex_lock(&lock);
            add_notes(escrow, &nescrow, denomination, count);
            pthread_mutex_unlock(&lock);
            send_cash_in_event(ci, "Event_CashIning", "", counted, ncounted);
            usleep(300000);
        }
        p = end + strcspn(end, ",");
        if (*p) p++;
    }
    pthread_mutex_lock(&lock);
    counting = 0;
    pthread_mutex_unlock(&lock);
    send_cash_in_event(ci, "CashInComplete", "\"InputRefuse\":\"0\",\"MsgType\":\"0\",", counted, ncounted);
    free(ci);
    return NULL;
}

/* ---- exported functions ---- */

void CR6_regEventCallback(callback_t callback) {
    event_callback = callback;
    log_line("CR6_regEventCallback", NULL);
}

void CR6_regLogCallback(callback_t callback) {
    log_callback = callback;
    log_line("CR6_regLogCallback", NULL);
}

void CR6_initDevice(const char *json_init_params) {
    log_line("CR6_initDevice", json_init_params);
}

void CR6_invokeDeviceCmd(const char *json) {
    char command[64], request_id[128], module[64];
    const char *info = json_get(json, "RequestInfo");
    buf_t r = {0};
    int ok = 1;
    log_line("CR6_invokeDeviceCmd", json);
    json_str(json, "command", command, sizeof command);
    json_str(json, "requestId", request_id, sizeof request_id);
    json_str(json, "moduleCode", module, sizeof module);

    pthread_mutex_lock(&lock);
    customer_takes_notes();
    if (!strcmp(command, "OpenDevice") || !strcmp(command, "CashInStart") || !strcmp(command, "ClearNotes") ||
        !strcmp(command, "ResetDevice")) {
    } else if (!strcmp(command, "GetDevStatus")) {
        put(&r, "{\"DeviceStatus\":\"HEALTHY\",\"InputPositionStatus\":\"EMPTY\",\"OutPositionStatus\":\"%s\"}",
            out_notes ? "NOTEMPTY" : "EMPTY");
    } else if (!strcmp(command, "GetBalance")) {
        put(&r, "{\"TotalAmount\":\"%d\"}", balance());
    } else if (!strcmp(command, "getCashBoxData")) {
        put_cash_box_data(&r);
    } else if (!strcmp(command, "CashIn") && !counting) { /* a second CashIn while counting is refused */
        cash_in_t *ci = calloc(1, sizeof *ci);
        pthread_t thread;
        snprintf(ci->module, sizeof ci->module, "%s", module);
        snprintf(ci->request_id, sizeof ci->request_id, "%s", request_id);
        ok = !pthread_create(&thread, NULL, cash_in, ci);
        if (ok) pthread_detach(thread);
        else free(ci);
        counting = ok;
    } else if (!strcmp(command, "CashInEnd")) {
        box_t *cin = find_box("00004");
        for (int i = 0; i < nescrow; i++) {
            add_notes(cin->notes, &cin->npiles, escrow[i].denomination, escrow[i].count);
            cin->count += escrow[i].count;
            cin->cashincount += escrow[i].count;
        }
        nescrow = 0;
    } else if (!strcmp(command, "CashInRollBack") || !strcmp(command, "CashInCancel")) {
        for (int i = 0; i < nescrow; i++) to_output(escrow[i].count);
        nescrow = 0;
    } else if (!strcmp(command, "Denominate")) {
        ok = denominate(info, &r);
    } else if (!strcmp(command, "Dispense")) {
        ok = dispense(info, &r);
    } else if (!strcmp(command, "ClearBox")) {
        ok = clear_box(info, &r);
    } else if (!strcmp(command, "SetCashUnit")) {
        ok = set_cash_unit(info);
    } else {
        ok = 0;
    }
    pthread_mutex_unlock(&lock);

    send_reply(module, command, request_id, ok, ok ? r.s : NULL);
    free(r.s);
}
