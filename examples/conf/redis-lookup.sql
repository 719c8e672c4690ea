CREATE TABLE orders (order_id INT, user_id AS order_id % 3, pt AS PROCTIME()) WITH ('connector'='datagen',
  'fields.order_id.kind'='sequence', 'fields.order_id.start'='1', 'fields.order_id.end'='6');
SELECT o.order_id, o.user_id, u.name, u.city FROM orders o JOIN users FOR SYSTEM_TIME AS OF o.pt AS u ON o.user_id = u.id;
