/*
 * Stand-in for the vendor's native solver library xav16_x64: the model store and the point language
 * of XARCCM / XARCCI. Points (row name, column name, value) build and change the model; the model is
 * kept here (rows, columns, coefficients, bounds, status bits, priorities, increments, suggested
 * values, quadratic terms) and turned into an lprec at each solve (solve.c).
 */
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include "xa.h"

#define GROW(p, n, cap) do { if ((n) >= (cap)) { (cap) = (cap) ? 2 * (cap) : 16; \
    (p) = realloc((p), (size_t)(cap) * sizeof(*(p))); } } while (0)

/* ---------------------------------------------------------------- maps */

static unsigned long hash_str(const char *s)
{
    unsigned long h = 1469598103934665603UL;
    while (*s) { h ^= (unsigned char)*s++; h *= 1099511628211UL; }
    return h;
}

static void map_clear(xa_map *m)
{
    free(m->keys); free(m->vals);
    memset(m, 0, sizeof(*m));
}

static void map_put(xa_map *m, const char *key, int val);

static void map_grow(xa_map *m)
{
    xa_map old = *m;
    int i;
    m->cap = old.cap ? 2 * old.cap : 64;
    m->n = 0;
    m->keys = calloc((size_t)m->cap, sizeof(char *));
    m->vals = calloc((size_t)m->cap, sizeof(int));
    for (i = 0; i < old.cap; i++)
        if (old.keys[i]) map_put(m, old.keys[i], old.vals[i]);
    free(old.keys); free(old.vals);
}

/* key is borrowed from the item that owns it */
static void map_put(xa_map *m, const char *key, int val)
{
    unsigned long i;
    if (2 * (m->n + 1) > m->cap) map_grow(m);
    i = hash_str(key) & (unsigned long)(m->cap - 1);
    while (m->keys[i] && strcmp(m->keys[i], key) != 0) i = (i + 1) & (unsigned long)(m->cap - 1);
    if (!m->keys[i]) { m->keys[i] = (char *)key; m->n++; }
    m->vals[i] = val;
}

static int map_get(const xa_map *m, const char *key)
{
    unsigned long i;
    if (!m->cap) return -1;
    i = hash_str(key) & (unsigned long)(m->cap - 1);
    while (m->keys[i]) {
        if (strcmp(m->keys[i], key) == 0) return m->vals[i];
        i = (i + 1) & (unsigned long)(m->cap - 1);
    }
    return -1;
}

static void imap_put(xa_imap *m, long long key, int val);

static void imap_grow(xa_imap *m)
{
    xa_imap old = *m;
    int i;
    m->cap = old.cap ? 2 * old.cap : 256;
    m->n = 0;
    m->keys = malloc((size_t)m->cap * sizeof(long long));
    m->vals = malloc((size_t)m->cap * sizeof(int));
    for (i = 0; i < m->cap; i++) m->keys[i] = -1;
    for (i = 0; i < old.cap; i++)
        if (old.keys[i] >= 0 && old.vals[i] >= 0) imap_put(m, old.keys[i], old.vals[i]);
    free(old.keys); free(old.vals);
}

static unsigned long hash_ll(long long k)
{
    unsigned long long h = (unsigned long long)k * 0x9E3779B97F4A7C15ULL;
    return (unsigned long)(h ^ (h >> 29));
}

/* val -1 marks a removed element; its slot stays taken until the next rebuild */
static void imap_put(xa_imap *m, long long key, int val)
{
    unsigned long i;
    if (2 * (m->n + 1) > m->cap) imap_grow(m);
    i = hash_ll(key) & (unsigned long)(m->cap - 1);
    while (m->keys[i] >= 0 && m->keys[i] != key) i = (i + 1) & (unsigned long)(m->cap - 1);
    if (m->keys[i] < 0) { m->keys[i] = key; m->n++; }
    m->vals[i] = val;
}

static int imap_get(const xa_imap *m, long long key)
{
    unsigned long i;
    if (!m->cap) return -1;
    i = hash_ll(key) & (unsigned long)(m->cap - 1);
    while (m->keys[i] >= 0) {
        if (m->keys[i] == key) return m->vals[i];
        i = (i + 1) & (unsigned long)(m->cap - 1);
    }
    return -1;
}

#define ELKEY(r, c) (((long long)(r) << 32) | (unsigned int)(c))

/* ---------------------------------------------------------------- store */

void xa_key(const char *in, int len, char *out)
{
    int a = 0, b = len, i;
    while (a < b && isspace((unsigned char)in[a])) a++;
    while (b > a && isspace((unsigned char)in[b - 1])) b--;
    for (i = a; i < b; i++) *out++ = (char)toupper((unsigned char)in[i]);
    *out = 0;
}

static void item_init(xa_item *it, const char *name, double lb, double ub)
{
    size_t n = strlen(name);
    memset(it, 0, sizeof(*it));
    it->name = malloc(n + 1);
    memcpy(it->name, name, n + 1);
    it->key = malloc(n + 1);
    xa_key(name, (int)n, it->key);
    it->lb = lb;
    it->ub = ub;
}

static void item_free(xa_item *it)
{
    free(it->name);
    free(it->key);
}

static void rebuild_maps(xa_state *st)
{
    int i;
    map_clear(&st->colmap);
    map_clear(&st->rowmap);
    for (i = 0; i < st->ncols; i++)
        if (map_get(&st->colmap, st->cols[i].key) < 0) map_put(&st->colmap, st->cols[i].key, i);
    for (i = 0; i < st->nrows; i++)
        if (map_get(&st->rowmap, st->rows[i].key) < 0) map_put(&st->rowmap, st->rows[i].key, i);
}

void xa_results_free(xa_state *st)
{
    free(st->x); free(st->dj); free(st->act); free(st->dual);
    free(st->basic_c); free(st->basic_r);
    st->x = st->dj = st->act = st->dual = NULL;
    st->basic_c = st->basic_r = NULL;
    st->res_cols = st->res_rows = 0;
    st->solved = 0;
    if (st->lp) { delete_lp(st->lp); st->lp = NULL; }
    free(st->mask_list);
    st->mask_list = NULL;
    st->mask_count = st->mask_pos = 0;
}

void xa_model_init(xa_state *st)
{
    st->rowNameLen = 12;
    st->colNameLen = 14;
    xa_model_clear(st);
}

void xa_model_clear(xa_state *st)
{
    int i;
    for (i = 0; i < st->ncols; i++) item_free(&st->cols[i]);
    for (i = 0; i < st->nrows; i++) item_free(&st->rows[i]);
    st->ncols = st->nrows = st->nel = st->ndead = st->nquad = 0;
    map_clear(&st->colmap);
    map_clear(&st->rowmap);
    free(st->elmap.keys); free(st->elmap.vals);
    memset(&st->elmap, 0, sizeof(st->elmap));
    st->cur_row = st->cur_col = -1;
    st->in_quad = 0;
    xa_results_free(st);
    st->obj = st->lpobj = st->ipobj = st->bestint = 0;
    st->iters = st->nodes = 0;
    st->lptime = st->iptime = 0;
    xa_add_row(st, "Obj");
}

void xa_model_free(xa_state *st)
{
    xa_model_clear(st);
    item_free(&st->rows[0]);
    free(st->cols); free(st->rows); free(st->el); free(st->quad);
    map_clear(&st->colmap);
    map_clear(&st->rowmap);
    free(st->elmap.keys); free(st->elmap.vals);
}

int xa_find_col(xa_state *st, const char *key) { return map_get(&st->colmap, key); }
int xa_find_row(xa_state *st, const char *key) { return map_get(&st->rowmap, key); }

int xa_add_col(xa_state *st, const char *name)
{
    GROW(st->cols, st->ncols, st->capcols);
    item_init(&st->cols[st->ncols], name, 0, XA_INF);
    if (map_get(&st->colmap, st->cols[st->ncols].key) < 0)
        map_put(&st->colmap, st->cols[st->ncols].key, st->ncols);
    return st->ncols++;
}

int xa_add_row(xa_state *st, const char *name)
{
    GROW(st->rows, st->nrows, st->caprows);
    item_init(&st->rows[st->nrows], name, -XA_INF, XA_INF);
    if (map_get(&st->rowmap, st->rows[st->nrows].key) < 0)
        map_put(&st->rowmap, st->rows[st->nrows].key, st->nrows);
    return st->nrows++;
}

/* replaces a(row,col); 0 removes it */
void xa_set_coef(xa_state *st, int row, int col, double v)
{
    int e = imap_get(&st->elmap, ELKEY(row, col));
    if (e >= 0) {
        if (v != 0) { st->el[e].val = v; return; }
        st->el[e].row = -1;
        st->ndead++;
        imap_put(&st->elmap, ELKEY(row, col), -1);
        return;
    }
    if (v == 0) return;
    GROW(st->el, st->nel, st->capel);
    st->el[st->nel].row = row;
    st->el[st->nel].col = col;
    st->el[st->nel].val = v;
    imap_put(&st->elmap, ELKEY(row, col), st->nel);
    st->nel++;
}

double xa_get_coef(xa_state *st, int row, int col)
{
    int e = imap_get(&st->elmap, ELKEY(row, col));
    return e >= 0 ? st->el[e].val : 0;
}

/* replaces q(c1,c2); 0 removes it */
void xa_set_quad(xa_state *st, int c1, int c2, double v)
{
    int i;
    for (i = 0; i < st->nquad; i++)
        if (st->quad[i].c1 == c1 && st->quad[i].c2 == c2) {
            if (v != 0) st->quad[i].val = v;
            else st->quad[i] = st->quad[--st->nquad];
            return;
        }
    if (v == 0) return;
    GROW(st->quad, st->nquad, st->capquad);
    st->quad[st->nquad].c1 = c1;
    st->quad[st->nquad].c2 = c2;
    st->quad[st->nquad].val = v;
    st->nquad++;
}

/* drops removed elements, keeping the load order, and rebuilds the element map */
void xa_compact(xa_state *st)
{
    int i, k = 0;
    free(st->elmap.keys); free(st->elmap.vals);
    memset(&st->elmap, 0, sizeof(st->elmap));
    for (i = 0; i < st->nel; i++)
        if (st->el[i].row >= 0) {
            st->el[k] = st->el[i];
            imap_put(&st->elmap, ELKEY(st->el[k].row, st->el[k].col), k);
            k++;
        }
    st->nel = k;
    st->ndead = 0;
}

int xa_nonzeros(xa_state *st) { return st->nel - st->ndead; }

static void delete_col(xa_state *st, int c)
{
    int i, k = 0;
    for (i = 0; i < st->nel; i++) {
        if (st->el[i].row < 0) continue;
        if (st->el[i].col == c) st->el[i].row = -1;
        else if (st->el[i].col > c) st->el[i].col--;
    }
    for (i = 0; i < st->nquad; i++) {
        if (st->quad[i].c1 == c || st->quad[i].c2 == c) continue;
        if (st->quad[i].c1 > c) st->quad[i].c1--;
        if (st->quad[i].c2 > c) st->quad[i].c2--;
        st->quad[k++] = st->quad[i];
    }
    st->nquad = k;
    item_free(&st->cols[c]);
    memmove(&st->cols[c], &st->cols[c + 1], (size_t)(st->ncols - c - 1) * sizeof(xa_item));
    st->ncols--;
    if (st->cur_col == c) st->cur_col = -1;
    else if (st->cur_col > c) st->cur_col--;
    xa_compact(st);
    rebuild_maps(st);
    xa_results_free(st);
}

/* Obj stays: deleting it only clears its coefficients and status */
static void delete_row(xa_state *st, int r)
{
    int i;
    for (i = 0; i < st->nel; i++) {
        if (st->el[i].row < 0) continue;
        if (st->el[i].row == r) st->el[i].row = -1;
        else if (st->el[i].row > r && r > 0) st->el[i].row--;
    }
    if (r == 0) {
        st->rows[0].status = 0;
    } else {
        item_free(&st->rows[r]);
        memmove(&st->rows[r], &st->rows[r + 1], (size_t)(st->nrows - r - 1) * sizeof(xa_item));
        st->nrows--;
        if (st->cur_row == r) st->cur_row = -1;
        else if (st->cur_row > r) st->cur_row--;
    }
    xa_compact(st);
    rebuild_maps(st);
    xa_results_free(st);
}

/* ---------------------------------------------------------------- point language */

enum { K_NONE, K_CUR, K_DITTO, K_DELETE, K_STATUS, K_PSTATUS, K_OBJ, K_END, K_MIN, K_MAX,
       K_FIX, K_PRIORITY, K_INCREMENT, K_SUGGEST, K_QUAD };

static const struct { const char *word; int k; } keywords[] = {
    { "'", K_CUR }, { "\"", K_DITTO }, { "DELETE", K_DELETE }, { "STATUS", K_STATUS },
    { "+STATUS", K_PSTATUS }, { "OBJ", K_OBJ }, { "END", K_END }, { "MIN", K_MIN },
    { "MAX", K_MAX }, { "FIX", K_FIX }, { "PRIORITY", K_PRIORITY }, { "INCREMENT", K_INCREMENT },
    { "?", K_SUGGEST }, { "!QUAD", K_QUAD }, { NULL, 0 }
};

/* key is already upper case; a token of 7 or more characters may be a keyword cut to the slot */
static int keyword(const char *key)
{
    size_t n = strlen(key);
    int i;
    for (i = 0; keywords[i].word; i++)
        if (strcmp(key, keywords[i].word) == 0
            || (n >= 7 && strncmp(key, keywords[i].word, n) == 0))
            return keywords[i].k;
    return K_NONE;
}

static double bound(double v)
{
    if (XA_ISPINF(v)) return XA_INF;
    if (XA_ISNINF(v)) return -XA_INF;
    return v;
}

/* the column named in a slot: ' is the current one; a new name adds a column */
static int col_of(xa_state *st, int k, const char *raw, const char *key, int create)
{
    int c;
    if (k == K_CUR) return st->cur_col;
    if (k != K_NONE) return -1;
    c = xa_find_col(st, key);
    if (c < 0 && create) c = xa_add_col(st, raw);
    return c;
}

/* the row named in a slot: ' and " are the current row, Obj is row 0 */
static int row_of(xa_state *st, int k, const char *raw, const char *key, int create)
{
    int r;
    if (k == K_CUR || k == K_DITTO) return st->cur_row;
    if (k == K_OBJ) return 0;
    if (k != K_NONE) return -1;
    r = xa_find_row(st, key);
    if (r < 0 && create) r = xa_add_row(st, raw);
    return r;
}

/* a column named in the row slot of a quadratic term was cut to the row name size */
static int quad_col(xa_state *st, int k, const char *raw, const char *key)
{
    int c, n = (int)strlen(key);
    if (k == K_CUR) return st->cur_col;
    c = xa_find_col(st, key);
    if (c >= 0) return c;
    if ((int)strlen(raw) >= st->rowNameLen)
        for (c = 0; c < st->ncols; c++)
            if (strncmp(st->cols[c].key, key, (size_t)n) == 0) return c;
    return xa_add_col(st, raw);
}

static void set_status(int *status, double v)
{
    if (v >= 0) *status |= (int)v;
    else *status &= ~(int)(-v);
}

/* Applies a keyword point to a row or column; Increment and ? are for columns only. */
static int set_item(xa_item *it, int key, double v, int column)
{
    switch (key) {
    case K_MIN:       it->lb = bound(v); break;
    case K_MAX:       it->ub = bound(v); break;
    case K_FIX:       it->lb = it->ub = bound(v); break;
    case K_PSTATUS:   set_status(&it->status, v); break;
    case K_STATUS:    it->status = (int)v; break;
    case K_PRIORITY:  it->priority = v; break;
    case K_INCREMENT: if (!column) return RC_FORMULATION; it->increment = v; break;
    case K_SUGGEST:   if (!column) return RC_FORMULATION; it->suggest = v; it->has_suggest = 1; break;
    default:          return RC_FORMULATION;
    }
    return 0;
}

/* Applies one point; returns 0, or an rc code when the point cannot be applied. */
int xa_point(xa_state *st, const char *rname, const char *cname, double v)
{
    size_t rl = strlen(rname), cl = strlen(cname);
    char *rkey = malloc(rl + 1), *ckey = malloc(cl + 1);
    int rk, ck, r, c, rc = 0;

    xa_key(rname, (int)rl, rkey);
    xa_key(cname, (int)cl, ckey);
    rk = keyword(rkey);
    ck = keyword(ckey);

    if (ck == K_QUAD) {
        if (rk == K_OBJ) st->in_quad = 1;
        else if (rk == K_END) st->in_quad = 0;
        else rc = RC_FORMULATION;
        goto done;
    }
    if (rk == K_END) rk = K_NONE;
    if (ck == K_OBJ || ck == K_END) ck = K_NONE;
    if (rk == K_DELETE && ck == K_DELETE) {
        xa_model_clear(st);
    } else if (rk == K_STATUS && ck == K_STATUS) {
        ;
    } else if (st->in_quad) {
        c = quad_col(st, rk, rname, rkey);
        r = col_of(st, ck, cname, ckey, 1);
        if (c < 0 || r < 0) rc = RC_FORMULATION;
        else xa_set_quad(st, c, r, v);
    } else if (rk >= K_DELETE && rk != K_OBJ) {
        /* column keyword in the row slot */
        c = col_of(st, ck, cname, ckey, rk != K_DELETE);
        if (rk == K_DELETE) {
            if (c >= 0) delete_col(st, c);
        } else if (c < 0) {
            rc = RC_FORMULATION;
        } else {
            st->cur_col = c;
            rc = set_item(&st->cols[c], rk, v, 1);
        }
    } else if (ck >= K_DELETE) {
        /* row keyword in the column slot */
        r = row_of(st, rk, rname, rkey, ck != K_DELETE);
        if (ck == K_DELETE) {
            if (r >= 0) delete_row(st, r);
        } else if (r < 0) {
            rc = RC_FORMULATION;
        } else {
            st->cur_row = r;
            rc = set_item(&st->rows[r], ck, v, 0);
        }
    } else {
        /* a coefficient */
        r = row_of(st, rk, rname, rkey, 1);
        c = col_of(st, ck, cname, ckey, 1);
        if (r < 0 || c < 0) rc = RC_FORMULATION;
        else {
            st->cur_row = r;
            st->cur_col = c;
            xa_set_coef(st, r, c, v);
        }
    }
done:
    free(rkey);
    free(ckey);
    return rc;
}

/*
 * Finds a name sent by the Java, cut to nameLen bytes as the stored names were: returns the native
 * index (columns 0..n-1, then row r at n+r) or -1. nameLen equal to the row name size (and not the
 * column one) searches rows first, otherwise columns first; a miss retries the full name and the
 * other kind's name size.
 */
int xa_lookup(xa_state *st, const char *name, int nameLen)
{
    int len = (int)strlen(name), tries[3], t, pass, i;
    int rows_first = nameLen == st->rowNameLen && nameLen != st->colNameLen;
    char *key = malloc((size_t)len + 1);

    tries[0] = nameLen > 0 && nameLen < len ? nameLen : len;
    tries[1] = len;
    for (t = 0; t < 2; t++)
        for (pass = 0; pass < 2; pass++) {
            int rows = pass == 0 ? rows_first : !rows_first;
            xa_key(name, tries[t], key);
            i = rows ? xa_find_row(st, key) : xa_find_col(st, key);
            if (i >= 0) { free(key); return rows ? st->ncols + i : i; }
        }
    for (pass = 0; pass < 2; pass++) {
        int rows = pass == 0 ? rows_first : !rows_first;
        tries[2] = rows ? st->rowNameLen : st->colNameLen;
        if (tries[2] <= 0 || tries[2] >= len) continue;
        xa_key(name, tries[2], key);
        i = rows ? xa_find_row(st, key) : xa_find_col(st, key);
        if (i >= 0) { free(key); return rows ? st->ncols + i : i; }
    }
    free(key);
    return -1;
}
