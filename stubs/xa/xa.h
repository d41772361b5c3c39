/*
 * Stand-in for the vendor's native solver library xav16_x64: the declarations shared by its parts.
 * xa.c holds the JNI entries, the table of instance states and the commands, model.c the point
 * language and the model store, solve.c the building of an lprec from the model, the solve with
 * lp_solve and the results.
 */
#ifndef XA_H
#define XA_H

#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <lpsolve/lp_lib.h>

/* Bounds at or beyond these magnitudes are infinite; infinite bounds are reported as +-XA_INF. */
#define XA_INF        1e23
#define XA_PINF       9.999e22
#define XA_ISPINF(v)  ((v) >= XA_PINF)
#define XA_ISNINF(v)  ((v) <= -XA_PINF)

/* Return codes left in rc[0] (known to sOptimizer.XAErrorAnalysis) */
#define RC_OK          2
#define RC_SEQUENCE    110   /* no state, or results asked before a solve */
#define RC_COMMAND     201   /* bad value of a known command */
#define RC_FORMULATION 305   /* a point that cannot be applied */
#define RC_NOMEMORY    101
#define RC_FILENAME    400
#define RC_NOMODEL     700
#define RC_NOTFOUND    902
#define RC_BADARG      903

/* Status bits, input (points) and output (XAVAR, XAGETC) */
#define ST_BASIS      1
#define ST_ATUB       2
#define ST_INT        4
#define ST_SEMI       8
#define ST_SEMI2      16
#define ST_LBBASE     32
#define ST_BRANCHUP   128
#define ST_BLOCK      1024
#define ST_UNBOUNDED  2048
#define ST_ATLB       4096
#define ST_BIGM       8192
#define ST_INFEAS     16384
#define ST_REFERSET   131072
#define ST_SOS        262144
#define ST_PWL        524288
#define ST_CONVEX     1048576
#define ST_DISCONTIG  4194304
#define ST_OUTPUT     (ST_BASIS|ST_ATUB|ST_UNBOUNDED|ST_ATLB|ST_INFEAS)

/* Model status and solver status returned by XASOLV */
#define MS_OPTIMAL     1
#define MS_UNBOUNDED   3
#define MS_INFEASIBLE  4
#define MS_FEASIBLE    7
#define MS_INTEGER     8
#define MS_INTINFEAS   10
#define MS_ERROR       13
#define MS_NOSOLUTION  14
#define SS_NORMAL      1
#define SS_ITERATIONS  2
#define SS_RESOURCE    3
#define SS_CAPABILITY  6
#define SS_INTERRUPT   8
#define SS_FAILURE     10

/* string -> index map (names), open addressing */
typedef struct { char **keys; int *vals; int cap, n; } xa_map;
/* (row, column) -> element map */
typedef struct { long long *keys; int *vals; int cap, n; } xa_imap;

/* One row or column of the model */
typedef struct
{
    char  *name;        /* bytes as received */
    char  *key;         /* name trimmed and upper-cased: what lookups compare */
    double lb, ub;      /* +-XA_INF when infinite */
    int    status;      /* status bits loaded by Status / +Status */
    double priority;    /* Priority (column: branching; row: of its set) */
    double increment;   /* column: Increment (integer step) */
    double suggest;     /* column: ? (suggested MIP value) */
    int    has_suggest;
} xa_item;

/* A coefficient; row 0 is the objective row Obj. row < 0 marks a removed element. Elements keep
   their load order, so the members of a set row come in the order they were loaded. */
typedef struct { int row, col; double val; } xa_elem;
/* A quadratic objective term q(c1,c2) */
typedef struct { int c1, c2; double val; } xa_quad;

typedef struct xa_state
{
    jweak            self;      /* the sOptimizer object, compared with IsSameObject */
    pthread_mutex_t  mu;        /* recursive */
    struct xa_state *next;

    /* model */
    xa_item *cols;  int ncols, capcols;
    xa_item *rows;  int nrows, caprows;     /* rows[0] is Obj */
    xa_elem *el;    int nel, capel, ndead;
    xa_quad *quad;  int nquad, capquad;
    xa_map   colmap, rowmap;
    xa_imap  elmap;
    int cur_row, cur_col, in_quad;          /* point parser state, kept across batches */
    int rowNameLen, colNameLen;             /* from XARCCI, else 12 / 14 */
    int maxRow, maxCol, maxNzo;             /* hints from XARCCI */

    /* parameters (kept by Set Reset and Delete) */
    int    maximize, echo, barrier, maxcpu, copydata;
    int    conflict;            /* ConflictAnalysis: 0 No, 1 Yes/IA, 2 Block/BA */
    int    valmip;              /* ValMIPIncumbent: 0 No, 1 Yes, 2 Terminate */
    double tol_primal, tol_dual;            /* 0 = lp_solve's default */
    double timelimit, stop_unchanged, stop_after;   /* seconds, 0 = none */
    long   iterlimit, intlimit;             /* 0 = none */
    long   range_lo, range_hi;              /* Set IndexRange; 0 0 = all */
    FILE  *log;                             /* NULL = console */
    char  *logname;

    /* callbacks (XART1, GetXART1CallBackData, XAMSGINPUT) */
    char     *cb_name;
    jmethodID cb_method;
    JNIEnv   *cb_env;           /* env and object of the running XASOLV */
    jobject   cb_obj;
    double    cb_freq;          /* Set CBFrequency, seconds */
    double    cb_last;
    long      cb_iters, cb_nodes; /* progress last seen (callback.c) */
    int       terminate;        /* XAMSGINPUT 26 */
    int       cb_exception;     /* a Java exception is pending: stop */
    int       cb_int[15];
    double    cb_dbl[20];

    /* mask iterator (XAMASK, XAGETC) */
    int *mask_list, mask_count, mask_pos;

    /* results of the last solve */
    int    solved;
    short  model_status, solver_status;
    int    res_cols, res_rows;              /* sizes when solved */
    double *x, *dj;                         /* per column */
    double *act, *dual;                     /* per row, [0] = Obj */
    unsigned char *basic_c, *basic_r;
    double obj, lpobj, ipobj, bestint;
    long   iters, nodes;
    double lptime, iptime;
    int    nsol;                            /* improved MIP solutions found */
    double t_start, t_first, t_better;      /* solve clock, for StopAfter / StopUnchanged */
    int    stop_reason;                     /* SS_* set by the abort function */
    lprec *lp;                              /* last solved problem, kept for sensitivity;
                                               freed by the next solve or any model deletion */
} xa_state;

/* xa.c */
void   xa_log(xa_state *st, const char *fmt, ...);
double xa_clock(void);

/* model.c */
void   xa_model_init(xa_state *st);
void   xa_model_clear(xa_state *st);
void   xa_model_free(xa_state *st);
void   xa_results_free(xa_state *st);
void   xa_key(const char *in, int len, char *out);
int    xa_find_col(xa_state *st, const char *key);
int    xa_find_row(xa_state *st, const char *key);
int    xa_add_col(xa_state *st, const char *name);
int    xa_add_row(xa_state *st, const char *name);
void   xa_set_coef(xa_state *st, int row, int col, double v);
double xa_get_coef(xa_state *st, int row, int col);
void   xa_set_quad(xa_state *st, int c1, int c2, double v);
void   xa_compact(xa_state *st);
int    xa_point(xa_state *st, const char *rname, const char *cname, double v);
int    xa_lookup(xa_state *st, const char *name, int nameLen);
int    xa_nonzeros(xa_state *st);

/* solve.c */
int    xa_solve(JNIEnv *env, jobject self, xa_state *st);
void   xa_alloc_results(xa_state *st);
lprec *xa_build_lp(xa_state *st);
int    xa_build_mip(xa_state *st, lprec *lp);
double xa_value(xa_state *st, int idx, int what);
int    xa_out_status(xa_state *st, int idx);
double xa_slack(xa_state *st, int idx);
enum { V_ACT, V_DUAL, V_OBJ, V_LB, V_UB, V_LBADJ, V_UBADJ };

/* sets.c */
int    xa_build_sets(xa_state *st, lprec *lp);
int    xa_mip_solve(xa_state *st, lprec **plp, int mip);

/* qp.c */
int    xa_qp_solve(xa_state *st);

/* anal.c */
int    xa_ranging(xa_state *st, int index, int activity, int *lbi, double *lbv, int *ubi, double *ubv);
int    xa_mask(xa_state *st, const char *mask, int flags);
void   xa_conflict(xa_state *st, lprec *lp);

/* callback.c */
void   xa_cb_event(xa_state *st, lprec *lp, int type);
void   xa_cb_progress(xa_state *st, lprec *lp);

#endif
