-- 'connector'='redis': hashes tams_issue15:user:<id>, their keys in set tams_issue15:users, change events in stream tams_issue15:changes
CREATE TABLE users (id INT, name STRING, city STRING, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='redis',
  'groupid'='tams_issue15', 'format'='json', 'searchkeyprefix'='tams_issue15:user', 'groupkey'='tams_issue15:users',
  'streamkey'='tams_issue15:changes', 'cacheMaxSize'='1000', 'cacheExpireMs'='60000', 'maxRetryTimes'='3');
