/*
 * Stand-in for the vendor's native solver library xav16_x64: the JNI natives of
 * com.branotia.xa.sOptimizer. Each sOptimizer object gets its own model and results; the solving is
 * handed to lp_solve. This file holds the JNI entries, the table of instance states and the
 * commands of XACLP; model.c holds the point language, solve.c the solve and its results.
 *
 * Every native returns frc (0 = success, > 0 = failure) and leaves its code in rc[0]: 2 on success,
 * otherwise a code sOptimizer.XAErrorAnalysis knows (110 no state / no solve yet, 201 bad command
 * value, 305 a point that cannot be applied, 400 log file, 700 no model, 902 name or index not
 * found, 90x bad argument x).
 *
 * Choices of this stand-in:
 * - Native index space: columns 0..n-1, then the rows, the objective row Obj first (index n) and the
 *   constraint rows after it (n+1..n+m). "Rows" counts Obj (m+1), "Nonzeros" counts its
 *   coefficients too.
 * - Duals and reduced costs are lp_solve's, with lp_solve's signs.
 * - XALOAD(rc, rows, columns, elements, rowStarts, colStarts, lowerBnd, upperBnd, status) loads a
 *   whole new model from arrays, as Optimizer.loadClassicStyle names them:
 *   (numberOfConstraints m, numberOfVariables n, rhs[m], colPtr[n+1], rowNdx[nz], value[nz],
 *   upperBound[n], variableID[n]). The matrix is stored by columns: the coefficients of column j
 *   are value[colPtr[j] .. colPtr[j+1]-1] in the rows rowNdx[..]. Rows are numbered as in the
 *   native row space: row 0 is the objective Obj, rows 1..m are the constraints, named R1..Rm, and
 *   constraint k is "<= rhs[k-1]". Columns are named C1..Cn, lie between 0 and upperBound[j]
 *   (+-1e23 or beyond = infinite) and get the status bits variableID[j] (4 = integer), as a
 *   +Status point would. Points may be added afterwards by these names.
 */
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <strings.h>
#include <time.h>
#include "xa.h"

#define JFN(name) JNICALL Java_com_branotia_xa_sOptimizer_##name

/* ---------------------------------------------------------------- state table */

static pthread_mutex_t table_mu = PTHREAD_MUTEX_INITIALIZER;
static xa_state *table;

double xa_clock(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec * 1e-9;
}

void xa_log(xa_state *st, const char *fmt, ...)
{
    FILE *f = st->log ? st->log : stdout;
    va_list ap;
    va_start(ap, fmt);
    vfprintf(f, fmt, ap);
    va_end(ap);
    fflush(f);
}

static void state_free(JNIEnv *env, xa_state *st)
{
    if (st->log) fclose(st->log);
    free(st->logname);
    free(st->cb_name);
    xa_model_free(st);
    (*env)->DeleteWeakGlobalRef(env, st->self);
    pthread_mutex_destroy(&st->mu);
    free(st);
}

/* Removes the state of self (and of collected objects) from the table; returns self's or NULL. */
static xa_state *unlink_state(JNIEnv *env, jobject self)
{
    xa_state **p = &table, *found = NULL;
    while (*p) {
        xa_state *s = *p;
        if ((*env)->IsSameObject(env, s->self, self)) {
            *p = s->next;
            found = s;
        } else if ((*env)->IsSameObject(env, s->self, NULL)) {
            *p = s->next;
            state_free(env, s);
        } else {
            p = &s->next;
        }
    }
    return found;
}

/* The state of self, locked, or NULL. */
static xa_state *lock_state(JNIEnv *env, jobject self)
{
    xa_state *s;
    pthread_mutex_lock(&table_mu);
    for (s = table; s; s = s->next)
        if ((*env)->IsSameObject(env, s->self, self)) break;
    pthread_mutex_unlock(&table_mu);
    if (s) pthread_mutex_lock(&s->mu);
    return s;
}

static void set_rc(JNIEnv *env, jintArray rc, int code)
{
    jint v = code;
    if (rc && (*env)->GetArrayLength(env, rc) > 0) (*env)->SetIntArrayRegion(env, rc, 0, 1, &v);
}

/* Ends a native: code 0 is success (rc[0] 2, frc 0), any other code goes to rc[0] with frc 1. */
static jshort done(JNIEnv *env, jintArray rc, xa_state *st, int code)
{
    set_rc(env, rc, code ? code : RC_OK);
    if (st) pthread_mutex_unlock(&st->mu);
    return code ? 1 : 0;
}

/* A Java string as the low bytes of its chars, as String.getBytes(int,int,byte[],int) gives them. */
static char *jstr(JNIEnv *env, jstring s)
{
    jsize n = s ? (*env)->GetStringLength(env, s) : 0, i;
    jchar *buf = malloc(((size_t)n + 1) * sizeof(jchar));
    char *out = malloc((size_t)n + 1);
    if (n) (*env)->GetStringRegion(env, s, 0, n, buf);
    for (i = 0; i < n; i++) out[i] = (char)(buf[i] & 0xff);
    out[n] = 0;
    free(buf);
    return out;
}

/* The native index of a name sent by the Java (see xa_lookup), or -1. */
static int lookup(JNIEnv *env, xa_state *st, jstring name, jshort nameLen)
{
    char *nm = jstr(env, name);
    int idx = xa_lookup(st, nm, nameLen);
    free(nm);
    return idx;
}

static void put_d(JNIEnv *env, jdoubleArray a, jsize k, double v)
{
    if (a && k < (*env)->GetArrayLength(env, a)) (*env)->SetDoubleArrayRegion(env, a, k, 1, &v);
}

static void put_i(JNIEnv *env, jintArray a, jsize k, jint v)
{
    if (a && k < (*env)->GetArrayLength(env, a)) (*env)->SetIntArrayRegion(env, a, k, 1, &v);
}

/* name bytes into a fixed buffer, blank padded */
static void put_name(JNIEnv *env, jbyteArray buf, jsize off, jsize width, const char *name)
{
    jsize len = buf ? (*env)->GetArrayLength(env, buf) : 0, i, n = (jsize)strlen(name);
    jbyte *b;
    if (width > len - off) width = len - off;
    if (width <= 0) return;
    b = malloc((size_t)width);
    for (i = 0; i < width; i++) b[i] = i < n ? (jbyte)name[i] : ' ';
    (*env)->SetByteArrayRegion(env, buf, off, width, b);
    free(b);
}

/* ---------------------------------------------------------------- commands (XACLP) */

enum { C_RESET, C_MEMORY, C_COPYDATA, C_MESSAGE, C_ECHO, C_CBFREQ, C_RANGE, C_BARRIER, C_MAXIMIZE,
       C_MAXCPU, C_TOL, C_TIME, C_ITER, C_STOPUNCH, C_STOPAFTER, C_INTLIMIT, C_OUTPUT, C_CONFLICT,
       C_VALMIP, C_BASIS, C_POLLING };

static const char *commands[] = {
    "RESET", "MEMORY", "COPYDATA", "MESSAGE", "ECHOCLP", "CBFREQUENCY", "INDEXRANGE", "BARRIER",
    "MAXIMIZE", "MAXCPU", "TOLERANCE", "TIMELIMIT", "ITERATION", "STOPUNCHANGED", "STOPAFTER",
    "INTLIMIT", "OUTPUT", "CONFLICTANALYSIS", "VALMIPINCUMBENT", "BASIS", "POLLING", NULL
};

/* a keyword, or an abbreviation of at least 3 letters; -1 if none */
static int command_of(const char *tok)
{
    size_t n = strlen(tok);
    int i;
    for (i = 0; commands[i]; i++)
        if (strcasecmp(tok, commands[i]) == 0) return i;
    if (n >= 3)
        for (i = 0; commands[i]; i++)
            if (strncasecmp(tok, commands[i], n) == 0) return i;
    return -1;
}

/* next blank-separated token of *p into tok; 0 at the end of the line */
static int token(const char **p, char *tok, size_t size)
{
    size_t n = 0;
    while (**p == ' ' || **p == '\t') (*p)++;
    if (!**p) return 0;
    while (**p && **p != ' ' && **p != '\t') {
        if (n + 1 < size) tok[n++] = **p;
        (*p)++;
    }
    tok[n] = 0;
    return 1;
}

static int number(const char **p, double *v)
{
    char tok[64], *end;
    if (!token(p, tok, sizeof tok)) return 0;
    *v = strtod(tok, &end);
    return end != tok && !*end && *v == *v;
}

static int choice(const char **p, const char *const *words)
{
    char tok[64];
    int i;
    if (!token(p, tok, sizeof tok)) return -1;
    for (i = 0; words[i]; i++)
        if (strcasecmp(tok, words[i]) == 0) return i;
    return -1;
}

static const char *const yes_no[] = { "No", "Yes", "N", "Y", NULL };

static int yesno(const char **p)
{
    int k = choice(p, yes_no);
    return k < 0 ? -1 : k & 1;
}

static char *rest(const char **p)
{
    const char *a = *p, *b;
    while (*a == ' ' || *a == '\t') a++;
    b = a + strlen(a);
    while (b > a && (b[-1] == ' ' || b[-1] == '\t' || b[-1] == '\n' || b[-1] == '\r')) b--;
    *p = a + strlen(a);
    return strndup(a, (size_t)(b - a));
}

static int set_output(xa_state *st, const char *name)
{
    FILE *f = NULL;
    if (strcasecmp(name, "con:") != 0) {
        f = name[0] == '+' ? fopen(name + 1, "a") : fopen(name, "w");
        if (!f) return RC_FILENAME;
    }
    if (st->log) fclose(st->log);
    st->log = f;
    free(st->logname);
    st->logname = strdup(name);
    return 0;
}

/* Runs one command line: several keyword/value pairs, "Set" optional. */
static int command(xa_state *st, const char *line)
{
    static const char *const barrier[] = { "No", "Yes", "X", NULL };
    static const char *const conflict[] = { "No", "Yes", "Block", "IA", "BA", NULL };
    static const char *const valmip[] = { "No", "Yes", "Terminate", NULL };
    static const char *const tol[] = { "Primal", "Dual", NULL };
    const char *p = line;
    char tok[256], *s;
    double v, w;
    int k;

    if (st->echo && strspn(line, " \t") < strlen(line)) xa_log(st, "%s\n", line);
    while (token(&p, tok, sizeof tok)) {
        if (strcasecmp(tok, "SET") == 0) continue;
        switch (command_of(tok)) {
        case C_RESET:
            if ((k = yesno(&p)) < 0) return RC_COMMAND;
            if (k) xa_model_clear(st);
            break;
        case C_MEMORY: case C_MAXCPU:
            if (!number(&p, &v)) return RC_COMMAND;
            break;
        case C_COPYDATA: case C_POLLING:
            if (!token(&p, tok, sizeof tok)) return RC_COMMAND;
            break;
        case C_MESSAGE:
            s = strchr(p, '`');
            if (s) { xa_log(st, "%s\n", s + 1); p = s + strlen(s); }
            else { s = rest(&p); xa_log(st, "%s\n", s); free(s); }
            break;
        case C_ECHO:
            if ((st->echo = yesno(&p)) < 0) { st->echo = 1; return RC_COMMAND; }
            break;
        case C_CBFREQ:
            if (!number(&p, &v) || v < 0) return RC_COMMAND;
            st->cb_freq = v;
            break;
        case C_RANGE:
            if (!number(&p, &v) || !number(&p, &w)) return RC_COMMAND;
            st->range_lo = (long)v;
            st->range_hi = (long)w;
            break;
        case C_BARRIER:
            if ((k = choice(&p, barrier)) < 0) return RC_COMMAND;
            st->barrier = k;
            if (k && st->echo) xa_log(st, "No interior point method here: the simplex method is used.\n");
            break;
        case C_MAXIMIZE:
            if ((k = yesno(&p)) < 0) return RC_COMMAND;
            st->maximize = k;
            break;
        case C_TOL:
            if ((k = choice(&p, tol)) < 0 || !number(&p, &v) || v <= 0) return RC_COMMAND;
            if (k) st->tol_dual = v; else st->tol_primal = v;
            break;
        case C_TIME: case C_STOPUNCH: case C_STOPAFTER: case C_ITER: case C_INTLIMIT:
            k = command_of(tok);
            if (!number(&p, &v) || v < 0) return RC_COMMAND;
            if (k == C_TIME) st->timelimit = v;
            else if (k == C_STOPUNCH) st->stop_unchanged = v;
            else if (k == C_STOPAFTER) st->stop_after = v;
            else if (k == C_ITER) st->iterlimit = (long)v;
            else st->intlimit = (long)v;
            break;
        case C_OUTPUT:
            s = rest(&p);
            k = *s ? set_output(st, s) : RC_COMMAND;
            free(s);
            if (k) return k;
            break;
        case C_CONFLICT:
            if ((k = choice(&p, conflict)) < 0) return RC_COMMAND;
            st->conflict = k == 0 ? 0 : k == 1 || k == 3 ? 1 : 2;
            break;
        case C_VALMIP:
            if ((k = choice(&p, valmip)) < 0) return RC_COMMAND;
            st->valmip = k;
            break;
        case C_BASIS:
            s = rest(&p);
            if (st->echo) xa_log(st, "Basis ignored by this engine.\n");
            free(s);
            break;
        default:
            xa_log(st, "Unknown command %s ignored.\n", tok);
            return 0;
        }
    }
    return 0;
}

/* ---------------------------------------------------------------- connection */

JNIEXPORT jshort JFN(XAINIT)(JNIEnv *env, jobject self, jintArray rc, jint memory, jint reserve,
                             jint window, jshort option)
{
    pthread_mutexattr_t attr;
    xa_state *st;
    (void)memory; (void)reserve; (void)window; (void)option;

    pthread_mutex_lock(&table_mu);
    st = unlink_state(env, self);
    if (st) state_free(env, st);
    st = calloc(1, sizeof(xa_state));
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&st->mu, &attr);
    pthread_mutexattr_destroy(&attr);
    st->self = (*env)->NewWeakGlobalRef(env, self);
    st->echo = 1;
    xa_model_init(st);
    st->next = table;
    table = st;
    pthread_mutex_unlock(&table_mu);
    return done(env, rc, NULL, 0);
}

JNIEXPORT jshort JFN(XADONE)(JNIEnv *env, jobject self, jintArray rc)
{
    xa_state *st;
    pthread_mutex_lock(&table_mu);
    st = unlink_state(env, self);
    pthread_mutex_unlock(&table_mu);
    if (st) {
        pthread_mutex_lock(&st->mu);
        pthread_mutex_unlock(&st->mu);
        state_free(env, st);
    }
    return done(env, rc, NULL, 0);
}

JNIEXPORT jshort JFN(XACLP)(JNIEnv *env, jobject self, jintArray rc, jstring cmd)
{
    xa_state *st = lock_state(env, self);
    char *line;
    int code;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    line = jstr(env, cmd);
    code = command(st, line);
    free(line);
    return done(env, rc, st, code);
}

/* ---------------------------------------------------------------- model data */

/* count packed, 0-terminated names from rows/cols with their values, through the point language */
static int points(JNIEnv *env, xa_state *st, jbyteArray rows, jbyteArray cols, jdoubleArray vals,
                  jint count)
{
    jsize rl = rows ? (*env)->GetArrayLength(env, rows) : 0;
    jsize cl = cols ? (*env)->GetArrayLength(env, cols) : 0;
    jsize vl = vals ? (*env)->GetArrayLength(env, vals) : 0;
    jbyte *rb, *cb;
    jdouble *vb;
    jsize rp = 0, cp = 0, i;
    int first = 0, e;

    if (count <= 0) return 0;
    if (count > vl) return 904;
    rb = (*env)->GetByteArrayElements(env, rows, NULL);
    cb = (*env)->GetByteArrayElements(env, cols, NULL);
    vb = (*env)->GetDoubleArrayElements(env, vals, NULL);
    for (i = 0; i < count; i++) {
        const char *rn = (const char *)rb + rp, *cn = (const char *)cb + cp;
        jsize re = rp, ce = cp;
        while (re < rl && rb[re]) re++;
        while (ce < cl && cb[ce]) ce++;
        if (re >= rl) { first = first ? first : 902; break; }
        if (ce >= cl) { first = first ? first : 903; break; }
        e = xa_point(st, rn, cn, vb[i]);
        if (e && !first) first = e;
        rp = re + 1;
        cp = ce + 1;
    }
    (*env)->ReleaseByteArrayElements(env, rows, rb, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, cols, cb, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, vals, vb, JNI_ABORT);
    return first;
}

JNIEXPORT jshort JFN(XARCCI)(JNIEnv *env, jobject self, jintArray rc, jbyteArray rows, jbyteArray cols,
                             jdoubleArray vals, jshort rowNameLen, jshort colNameLen, jint count,
                             jint maxRow, jint maxCol, jint maxNzo, jshort option)
{
    xa_state *st = lock_state(env, self);
    (void)option;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    if (rowNameLen > 0) st->rowNameLen = rowNameLen;
    if (colNameLen > 0) st->colNameLen = colNameLen;
    st->maxRow = maxRow;
    st->maxCol = maxCol;
    st->maxNzo = maxNzo;
    return done(env, rc, st, points(env, st, rows, cols, vals, count));
}

JNIEXPORT jshort JFN(XARCCM)(JNIEnv *env, jobject self, jintArray rc, jbyteArray rows, jbyteArray cols,
                             jdoubleArray vals, jint count, jshort option)
{
    xa_state *st = lock_state(env, self);
    (void)option;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    return done(env, rc, st, points(env, st, rows, cols, vals, count));
}

JNIEXPORT jshort JFN(XALOAD)(JNIEnv *env, jobject self, jintArray rc, jint m, jint n, jdoubleArray rhs,
                             jintArray colPtr, jintArray rowNdx, jdoubleArray value,
                             jdoubleArray upper, jintArray varId)
{
    xa_state *st = lock_state(env, self);
    jsize lr, lp, li, lv, lu, ls, i, j, k;
    jint *cp = NULL, *ri = NULL, *vs = NULL;
    jdouble *rh = NULL, *va = NULL, *ub = NULL;
    char name[32];
    int code = 0;

    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    lr = rhs ? (*env)->GetArrayLength(env, rhs) : 0;
    lp = colPtr ? (*env)->GetArrayLength(env, colPtr) : 0;
    li = rowNdx ? (*env)->GetArrayLength(env, rowNdx) : 0;
    lv = value ? (*env)->GetArrayLength(env, value) : 0;
    lu = upper ? (*env)->GetArrayLength(env, upper) : 0;
    ls = varId ? (*env)->GetArrayLength(env, varId) : 0;
    if (m < 0) return done(env, rc, st, 902);
    if (n < 0) return done(env, rc, st, 903);
    if (lp < n + 1) return done(env, rc, st, 905);
    xa_model_clear(st);
    if (lr) rh = (*env)->GetDoubleArrayElements(env, rhs, NULL);
    cp = (*env)->GetIntArrayElements(env, colPtr, NULL);
    if (li) ri = (*env)->GetIntArrayElements(env, rowNdx, NULL);
    if (lv) va = (*env)->GetDoubleArrayElements(env, value, NULL);
    if (lu) ub = (*env)->GetDoubleArrayElements(env, upper, NULL);
    if (ls) vs = (*env)->GetIntArrayElements(env, varId, NULL);
    for (i = 0; i < m; i++) {
        snprintf(name, sizeof name, "R%d", (int)i + 1);
        xa_add_row(st, name);
        st->rows[i + 1].ub = i < lr ? (rh[i] >= XA_PINF ? XA_INF : rh[i]) : XA_INF;
    }
    for (j = 0; j < n && !code; j++) {
        snprintf(name, sizeof name, "C%d", (int)j + 1);
        xa_add_col(st, name);
        if (j < lu) st->cols[j].ub = ub[j] >= XA_PINF ? XA_INF : ub[j];
        if (j < ls) st->cols[j].status = vs[j];
        for (k = cp[j]; k < cp[j + 1] && !code; k++) {
            if (k < 0 || k >= li) code = 906;
            else if (k >= lv) code = 907;
            else if (ri[k] < 0 || ri[k] > m) code = 906;
            else xa_set_coef(st, ri[k], (int)j, va[k]);
        }
    }
    if (rh) (*env)->ReleaseDoubleArrayElements(env, rhs, rh, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, colPtr, cp, JNI_ABORT);
    if (ri) (*env)->ReleaseIntArrayElements(env, rowNdx, ri, JNI_ABORT);
    if (va) (*env)->ReleaseDoubleArrayElements(env, value, va, JNI_ABORT);
    if (ub) (*env)->ReleaseDoubleArrayElements(env, upper, ub, JNI_ABORT);
    if (vs) (*env)->ReleaseIntArrayElements(env, varId, vs, JNI_ABORT);
    if (code) xa_model_clear(st);
    return done(env, rc, st, code);
}

/* ---------------------------------------------------------------- solve and results */

JNIEXPORT jshort JFN(XASOLV)(JNIEnv *env, jobject self, jintArray rc, jshortArray ms, jshortArray ss)
{
    xa_state *st = lock_state(env, self);
    int code;
    jshort v;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    code = xa_solve(env, self, st);
    if ((*env)->ExceptionCheck(env)) { pthread_mutex_unlock(&st->mu); return 1; }
    if (!code) {
        v = st->model_status;
        if (ms && (*env)->GetArrayLength(env, ms) > 0) (*env)->SetShortArrayRegion(env, ms, 0, 1, &v);
        v = st->solver_status;
        if (ss && (*env)->GetArrayLength(env, ss) > 0) (*env)->SetShortArrayRegion(env, ss, 0, 1, &v);
    }
    return done(env, rc, st, code);
}

static void put_double_pair(jint *info, int slot, double v)
{
    memcpy(&info[slot], &v, sizeof v);
}

JNIEXPORT jshort JFN(XAMODEL)(JNIEnv *env, jobject self, jintArray rc, jintArray info)
{
    xa_state *st = lock_state(env, self);
    jint buf[30];
    jsize len;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    if (!info) return done(env, rc, st, 902);
    len = (*env)->GetArrayLength(env, info);
    (*env)->GetIntArrayRegion(env, info, 0, len > 0 ? 1 : 0, buf);
    if (len > 0 && buf[0] / 4 < len) len = buf[0] / 4;
    if (len > 30) len = 30;
    memset(buf + 1, 0, sizeof buf - sizeof buf[0]);
    put_double_pair(buf, 2, st->lpobj);
    put_double_pair(buf, 4, st->ipobj);
    put_double_pair(buf, 6, st->bestint);
    buf[9] = (jint)st->iters;
    buf[10] = xa_nonzeros(st);
    buf[11] = (jint)st->lptime;
    buf[12] = (jint)st->iptime;
    buf[22] = st->ncols;
    buf[28] = st->nrows;
    buf[29] = 0;
    if (len > 1) (*env)->SetIntArrayRegion(env, info, 1, len - 1, buf + 1);
    return done(env, rc, st, 0);
}

JNIEXPORT jdouble JFN(XAGETDOUBLE)(JNIEnv *env, jobject self, jintArray info, jint off)
{
    jint pair[2];
    double v = 0;
    (void)self;
    if (!info || off < 0 || off + 2 > (*env)->GetArrayLength(env, info)) return 0;
    (*env)->GetIntArrayRegion(env, info, off, 2, pair);
    memcpy(&v, pair, sizeof v);
    return v;
}

/* native index of name, or of index when it is one; -1 if none */
static int index_of(xa_state *st, int index, const char *name, int nameLen)
{
    if (index >= 0) return index < st->ncols + st->nrows ? index : -1;
    return xa_lookup(st, name, nameLen);
}

static jshort value_by_name(JNIEnv *env, jobject self, jintArray rc, jstring name, jdoubleArray out,
                            jshort nameLen, int what)
{
    xa_state *st = lock_state(env, self);
    int idx;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    idx = lookup(env, st, name, nameLen);
    put_d(env, out, 0, idx >= 0 && st->solved ? xa_value(st, idx, what) : 0);
    return done(env, rc, st, !st->solved ? RC_SEQUENCE : idx < 0 ? RC_NOTFOUND : 0);
}

JNIEXPORT jshort JFN(XAACTC)(JNIEnv *env, jobject self, jintArray rc, jstring name, jdoubleArray act,
                             jshort nameLen)
{
    return value_by_name(env, self, rc, name, act, nameLen, V_ACT);
}

JNIEXPORT jshort JFN(XADUALC)(JNIEnv *env, jobject self, jintArray rc, jstring name, jdoubleArray dual,
                              jshort nameLen)
{
    return value_by_name(env, self, rc, name, dual, nameLen, V_DUAL);
}

static jshort value_by_index(JNIEnv *env, jobject self, jintArray rc, jint index, jdoubleArray out,
                             int what)
{
    xa_state *st = lock_state(env, self);
    int idx;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    idx = index_of(st, index, "", 0);
    put_d(env, out, 0, idx >= 0 && st->solved ? xa_value(st, idx, what) : 0);
    return done(env, rc, st, !st->solved ? RC_SEQUENCE : idx < 0 ? RC_NOTFOUND : 0);
}

JNIEXPORT jshort JFN(XAACT)(JNIEnv *env, jobject self, jintArray rc, jint index, jdoubleArray act)
{
    return value_by_index(env, self, rc, index, act, V_ACT);
}

JNIEXPORT jshort JFN(XADUAL)(JNIEnv *env, jobject self, jintArray rc, jint index, jdoubleArray dual)
{
    return value_by_index(env, self, rc, index, dual, V_DUAL);
}

/*
 * XAVAR: by index (>= 0), by name (index -2), or as vectors when the name starts with '?': then
 * characters 3..10 stand for the eight arrays (A = fill over Set IndexRange, S = row slacks,
 * anything else = leave).
 */
JNIEXPORT jshort JFN(XAVAR)(JNIEnv *env, jobject self, jintArray rc, jint index, jstring name,
                            jshort nameLen, jdoubleArray act, jdoubleArray dual, jintArray status,
                            jdoubleArray obj, jdoubleArray lb, jdoubleArray ub, jdoubleArray lbAdj,
                            jdoubleArray ubAdj)
{
    static const int what[8] = { V_ACT, V_DUAL, -1, V_OBJ, V_LB, V_UB, V_LBADJ, V_UBADJ };
    xa_state *st = lock_state(env, self);
    jdoubleArray arr[8];
    char *nm;
    int idx, k, total, code;

    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    arr[0] = act; arr[1] = dual; arr[2] = NULL; arr[3] = obj;
    arr[4] = lb; arr[5] = ub; arr[6] = lbAdj; arr[7] = ubAdj;
    total = st->ncols + st->nrows;
    nm = jstr(env, name);
    if (index < 0 && nm[0] == '?') {
        long lo = st->range_lo, hi = st->range_hi, i;
        if (lo == 0 && hi == 0) hi = total - 1;
        if (hi > total - 1) hi = total - 1;
        if (lo < 0) lo = 0;
        for (k = 0; k < 8; k++) {
            char c = 3 + k < (int)strlen(nm) ? nm[3 + k] : 'X';
            jsize len;
            if (c != 'A' && c != 'S') continue;
            if (k == 2) {
                len = status ? (*env)->GetArrayLength(env, status) : 0;
                for (i = lo; i <= hi && i - lo < len; i++)
                    put_i(env, status, (jsize)(i - lo), xa_out_status(st, (int)i));
                continue;
            }
            len = arr[k] ? (*env)->GetArrayLength(env, arr[k]) : 0;
            if (hi >= lo && len > 0) {
                jsize cnt = (jsize)(hi - lo + 1 < len ? hi - lo + 1 : len);
                double *buf = malloc((size_t)cnt * sizeof(double));
                for (i = 0; i < cnt; i++)
                    buf[i] = c == 'S' ? xa_slack(st, (int)(lo + i)) : xa_value(st, (int)(lo + i), what[k]);
                (*env)->SetDoubleArrayRegion(env, arr[k], 0, cnt, buf);
                free(buf);
            }
        }
        free(nm);
        return done(env, rc, st, st->solved ? 0 : RC_SEQUENCE);
    }
    idx = index_of(st, index, nm, nameLen);
    free(nm);
    if (idx < 0) return done(env, rc, st, RC_NOTFOUND);
    for (k = 0; k < 8; k++)
        if (k != 2) put_d(env, arr[k], 0, xa_value(st, idx, what[k]));
    put_i(env, status, 0, xa_out_status(st, idx));
    code = st->solved ? 0 : RC_SEQUENCE;
    return done(env, rc, st, code);
}

JNIEXPORT jshort JFN(XANAME)(JNIEnv *env, jobject self, jintArray rc, jint index, jbyteArray buf)
{
    xa_state *st = lock_state(env, self);
    int idx;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    idx = index_of(st, index, "", 0);
    if (idx < 0) return done(env, rc, st, RC_NOTFOUND);
    put_name(env, buf, 0, buf ? (*env)->GetArrayLength(env, buf) : 0,
             idx < st->ncols ? st->cols[idx].name : st->rows[idx - st->ncols].name);
    return done(env, rc, st, 0);
}

JNIEXPORT jshort JFN(XANDXNUM)(JNIEnv *env, jobject self, jintArray rc, jintArray index, jstring name,
                               jshort nameLen)
{
    xa_state *st = lock_state(env, self);
    int idx;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    idx = lookup(env, st, name, nameLen);
    if (idx < 0) return done(env, rc, st, RC_NOTFOUND);
    put_i(env, index, 0, idx);
    return done(env, rc, st, 0);
}

JNIEXPORT void JFN(XASTONAM)(JNIEnv *env, jobject self, jshort nameLen, jbyteArray buf, jint offset,
                             jstring name)
{
    char *nm = jstr(env, name);
    (void)self;
    if (offset >= 0) put_name(env, buf, offset, nameLen, nm);
    free(nm);
}

/* ---------------------------------------------------------------- sensitivity, masks, callbacks */

/* Ranging (anal.c): activity 0 is the objective coefficient (XAANAL), 1 the activity (XAANALA). */
static jshort analysis(JNIEnv *env, jobject self, jintArray rc, jint index, int activity,
                       jintArray lbIndex, jdoubleArray lbAct, jintArray ubIndex, jdoubleArray ubAct)
{
    xa_state *st = lock_state(env, self);
    int li, ui, code;
    double lv, uv;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    code = xa_ranging(st, index, activity, &li, &lv, &ui, &uv);
    put_i(env, lbIndex, 0, li);
    put_i(env, ubIndex, 0, ui);
    put_d(env, lbAct, 0, lv);
    put_d(env, ubAct, 0, uv);
    return done(env, rc, st, code);
}

JNIEXPORT jshort JFN(XAANAL)(JNIEnv *env, jobject self, jintArray rc, jint index, jintArray lbIndex,
                             jdoubleArray lbAct, jintArray ubIndex, jdoubleArray ubAct)
{
    return analysis(env, self, rc, index, 0, lbIndex, lbAct, ubIndex, ubAct);
}

JNIEXPORT jshort JFN(XAANALA)(JNIEnv *env, jobject self, jintArray rc, jint index, jintArray lbIndex,
                              jdoubleArray lbAct, jintArray ubIndex, jdoubleArray ubAct)
{
    return analysis(env, self, rc, index, 1, lbIndex, lbAct, ubIndex, ubAct);
}

/* Column masks (anal.c): count[0] brings the flags and takes back the number of columns. */
JNIEXPORT jshort JFN(XAMASK)(JNIEnv *env, jobject self, jintArray rc, jstring mask, jintArray count)
{
    xa_state *st = lock_state(env, self);
    jint flags = 0;
    char *pat;
    if (!st) { put_i(env, count, 0, 0); return done(env, rc, NULL, RC_SEQUENCE); }
    if (count && (*env)->GetArrayLength(env, count) > 0) (*env)->GetIntArrayRegion(env, count, 0, 1, &flags);
    pat = jstr(env, mask);
    put_i(env, count, 0, xa_mask(st, pat, flags));
    free(pat);
    return done(env, rc, st, 0);
}

/* frc 1 when a column is delivered, 0 at the end */
JNIEXPORT jshort JFN(XAGETC)(JNIEnv *env, jobject self, jintArray rc, jintArray index, jbyteArray name,
                             jshort nameLen, jdoubleArray act, jdoubleArray dual, jintArray status,
                             jdoubleArray obj, jdoubleArray lb, jdoubleArray ub)
{
    xa_state *st = lock_state(env, self);
    int j = -1;
    if (!st) { set_rc(env, rc, RC_SEQUENCE); return 0; }
    if (st->mask_pos < st->mask_count) j = st->mask_list[st->mask_pos++];
    if (j >= 0 && j < st->ncols) {
        put_i(env, index, 0, j);
        put_name(env, name, 0, nameLen, st->cols[j].name);
        put_d(env, act, 0, xa_value(st, j, V_ACT));
        put_d(env, dual, 0, xa_value(st, j, V_DUAL));
        put_i(env, status, 0, xa_out_status(st, j));
        put_d(env, obj, 0, xa_value(st, j, V_OBJ));
        put_d(env, lb, 0, xa_value(st, j, V_LB));
        put_d(env, ub, 0, xa_value(st, j, V_UB));
    }
    set_rc(env, rc, RC_OK);
    pthread_mutex_unlock(&st->mu);
    return j >= 0 && j < st->ncols;
}

/* No rows are delivered: the name argument is a single byte. */
JNIEXPORT jshort JFN(XAGETR)(JNIEnv *env, jobject self, jintArray rc, jshort nameLen, jintArray index,
                             jbyte name, jdoubleArray act, jdoubleArray dual, jintArray status,
                             jdoubleArray obj, jdoubleArray lb, jdoubleArray ub)
{
    (void)self; (void)nameLen; (void)index; (void)name; (void)act; (void)dual; (void)status;
    (void)obj; (void)lb; (void)ub;
    set_rc(env, rc, RC_OK);
    return 0;
}

/* Registers the no-argument method that XASOLV calls back; the callback part makes the calls. */
JNIEXPORT jshort JFN(XART1)(JNIEnv *env, jobject self, jintArray rc, jstring name)
{
    xa_state *st = lock_state(env, self);
    jclass cls;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    free(st->cb_name);
    st->cb_name = jstr(env, name);
    cls = (*env)->GetObjectClass(env, self);
    st->cb_method = (*env)->GetMethodID(env, cls, st->cb_name, "()V");
    (*env)->DeleteLocalRef(env, cls);
    if (!st->cb_method) {
        (*env)->ExceptionClear(env);
        return done(env, rc, st, 902);
    }
    return done(env, rc, st, 0);
}

JNIEXPORT jshort JFN(GetXART1CallBackData)(JNIEnv *env, jobject self, jintArray rc, jintArray ints,
                                           jdoubleArray dbls)
{
    xa_state *st = lock_state(env, self);
    jsize n;
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    n = ints ? (*env)->GetArrayLength(env, ints) : 0;
    if (n > 15) n = 15;
    if (n) (*env)->SetIntArrayRegion(env, ints, 0, n, st->cb_int);
    n = dbls ? (*env)->GetArrayLength(env, dbls) : 0;
    if (n > 20) n = 20;
    if (n) (*env)->SetDoubleArrayRegion(env, dbls, 0, n, st->cb_dbl);
    return done(env, rc, st, 0);
}

/* 26 asks the running solve to stop */
JNIEXPORT jshort JFN(XAMSGINPUT)(JNIEnv *env, jobject self, jintArray rc, jshort message)
{
    xa_state *st = lock_state(env, self);
    if (!st) return done(env, rc, NULL, RC_SEQUENCE);
    if (message == 26) st->terminate = 1;
    return done(env, rc, st, 0);
}
